package com.melrorel.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import com.melrorel.lib.PhotoUtils;
import com.melrorel.model.Photo;
import com.melrorel.model.PhotoFrameInfo;

import java.lang.ref.WeakReference;

public class PhotoFrameView extends View {
    private Paint _paint;
    private Photo _photo;
    private int _currentFrameType = -1;
    /**
     * A weak reference lets the GC reclaim the frame bitmap. onDraw rebuilds it when it is gone or
     * the frame type changes.
     */
    private WeakReference<Bitmap> _frameBitmap;

    public PhotoFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public PhotoFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PhotoFrameView(Context context) {
        super(context);

        init();
    }

    private void init() {
        _paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    public Photo getPhoto() {
        return _photo;
    }

    public void setPhoto(Photo photo) {
        _photo = photo;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (_photo == null || _photo.getFrameInfo().getFrameType() == PhotoFrameInfo.NO_FRAME) {
            return;
        }

        int frameType = _photo.getFrameInfo().getFrameType();
        int frameColor = _photo.getFrameInfo().getColor();

        if (_currentFrameType != frameType || _frameBitmap == null || _frameBitmap.get() == null) {
            // The bitmap is sized to the canvas at creation time and drawn in white. A color
            // change alone never rebuilds it.
            _frameBitmap = new WeakReference<>(PhotoUtils.createFrameBitmap(canvas.getWidth(), canvas.getHeight(), _photo.getProduct(), frameType, Color.WHITE, getContext()));
        }

        // MULTIPLY on white gives exactly frameColor, so one white bitmap serves every color.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(frameColor, PorterDuff.Mode.MULTIPLY);

        _paint.setColorFilter(colorFilter);
        canvas.drawBitmap(_frameBitmap.get(), 0f, 0f, _paint);

        _currentFrameType = frameType;
    }
}
