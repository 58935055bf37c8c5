package com.melrorel.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melrorel.lib.PhotoUtils;
import com.melrorel.model.Photo;
import com.melrorel.model.PhotoTextInfo;

public class PhotoTextView extends View {
    private Paint _paint;

    private Photo _photo;

    public PhotoTextView(Context context) {
        super(context);
        init();
    }

    public PhotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoTextView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        init();
    }

    private void init() {
        _paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    /** Return the photo being used for this view.
     * This is the photo used to show up-to-date photo text information.
     */
    public Photo getPhoto() {
        return _photo;
    }

    /** Set the photo being used by this view to draw up to date text information.
     * Nulls are accepted.
     */
    public void setPhoto(Photo photo) {
        _photo = photo;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no photo or no text boxes, nothing is drawn.
        if (_photo == null || _photo.getTextInfos().size() == 0) {
            return ;
        }

        // Every text box is placed in page pixels, so one scale that fits the product page into
        // the canvas maps them all.
        float photoTextPageScale = PhotoUtils.getScaledToFitMultiplier(_photo.getProduct().getPhotoWidth(), _photo.getProduct().getPhotoHeight(), canvas.getWidth(), canvas.getHeight());

        for (PhotoTextInfo photoTextInfo : _photo.getTextInfos()) {
            //
            // Determine where we need to draw the next set of text.
            //
            int textInfoWidth = (int) (photoTextInfo.getWidth() * photoTextPageScale);
            int textInfoHeight = (int) (photoTextInfo.getHeight() * photoTextPageScale);
            float x = photoTextInfo.getCenterX() * photoTextPageScale - textInfoWidth / 2.0f;
            float y = photoTextInfo.getCenterY() * photoTextPageScale - textInfoHeight / 2.0f;

            //
            // Create a bitmap containing the text and draw it.
            //
            Bitmap textBitmap = PhotoUtils.createTextBitmap(photoTextInfo, photoTextPageScale, getContext());

            Matrix m = new Matrix();
            // Rotating about the bitmap's own center before translating puts the pivot at the box
            // center. This matches the pivot the editable view rotates around, so both views show
            // the box at the same angle.
            m.postRotate(photoTextInfo.getDegreesRotated(), textInfoWidth / 2.0f, textInfoHeight / 2.0f);
            m.postTranslate(x, y);
            canvas.drawBitmap(textBitmap, m, _paint);
        }

    }
}
