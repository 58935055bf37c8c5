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
    private int _currentFrameType = PhotoFrameInfo.NO_FRAME;
    /**
     * A weak reference lets the GC reclaim the frame bitmap. onDraw rebuilds it when it is gone, or
     * the frame type, product type or size changes.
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
        // Frames are assets of the product type, so another type needs a new bitmap.
        if (_photo != null && photo != null && !_photo.getProduct().getType().equals(photo.getProduct().getType())) {
            _frameBitmap = null;
        }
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

        // The local reference keeps the bitmap from the GC until it is drawn.
        Bitmap frameBitmap = _frameBitmap == null ? null : _frameBitmap.get();
        if (_currentFrameType != frameType || frameBitmap == null
                || frameBitmap.getWidth() != canvas.getWidth() || frameBitmap.getHeight() != canvas.getHeight()) {
            // The bitmap is sized to the canvas and drawn in white. A color change alone never
            // rebuilds it.
            frameBitmap = PhotoUtils.createFrameBitmap(canvas.getWidth(), canvas.getHeight(), _photo.getProduct(), frameType, Color.WHITE, getContext());
            _frameBitmap = new WeakReference<>(frameBitmap);
        }

        // MULTIPLY on white gives exactly frameColor, so one white bitmap serves every color.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(frameColor, PorterDuff.Mode.MULTIPLY);

        _paint.setColorFilter(colorFilter);
        canvas.drawBitmap(frameBitmap, 0f, 0f, _paint);

        _currentFrameType = frameType;
    }
}
