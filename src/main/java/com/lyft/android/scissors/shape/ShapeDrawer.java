/*
 * Contract for drawing a shape with its border inside the given canvas bounds using one paint.
 */
package com.lyft.android.scissors.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface ShapeDrawer {
  void drawShapeAndBorder(Canvas canvas, int left, int top, int right, int bottom, Paint paint);
}
