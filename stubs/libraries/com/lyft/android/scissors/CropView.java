/*
 * Small working replacement for the scissors crop view, which is not served here. The viewport is
 * the largest rectangle of the set ratio in the middle of the view. The image, turned as its EXIF
 * orientation says, is first scaled to cover the viewport: that is the image bitmap, and the crop
 * rectangle is given in its pixels, before the rotation. On top of that the user turns it by
 * quarter turns, zooms it (scale 1 covers the viewport at the current rotation) and moves it (the
 * position is the offset of its centre from the viewport's centre).
 */
package com.lyft.android.scissors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.IOException;

public class CropView extends View {

    public interface Listener {
        /**
         * originalScale is the scale at which the image just covers the viewport.
         */
        void onScaleChanged(float newScale, float originalScale);
    }

    private String _imagePath;
    private Bitmap _imageBitmap;
    private float _viewportRatio = 1f;
    private final RectF _viewport = new RectF();
    private float _scale = 1f;
    private int _rotation;
    private float _offsetX;
    private float _offsetY;
    private float _lastX;
    private float _lastY;
    private Listener _listener;
    private final ScaleGestureDetector _scaleDetector;
    private final Paint _paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint _overlayPaint = new Paint();

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _overlayPaint.setColor(Color.argb(160, 0, 0, 0));
        _scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleImage(Math.max(1f, _scale * detector.getScaleFactor()));
                clampOffsets();
                return true;
            }
        });
    }

    public CropViewExtensions extensions() {
        return new CropViewExtensions(this);
    }

    public void setListener(Listener listener) {
        _listener = listener;
    }

    public void setViewportRatio(float ratio) {
        _viewportRatio = ratio;
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }

    public int getViewportWidth() {
        return (int) _viewport.width();
    }

    public int getViewportHeight() {
        return (int) _viewport.height();
    }

    public void scaleImage(float scale) {
        _scale = scale;
        if (_listener != null) {
            _listener.onScaleChanged(scale, 1f);
        }
        invalidate();
    }

    public void setOriginalImagePosition(float x, float y) {
        _offsetX = x;
        _offsetY = y;
        invalidate();
    }

    /**
     * Turns the image to the given multiple of 90 degrees.
     */
    public void rotateImage(int degrees) {
        _rotation = (degrees % 360 + 360) % 360;
        clampOffsets();
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return _imageBitmap;
    }

    /**
     * The viewport, in pixels of the image bitmap before the rotation.
     */
    public RectF getCropRelativeOriginalSize() {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        RectF rect = new RectF(_viewport);
        inverse.mapRect(rect);
        return rect;
    }

    void setImagePath(String path) {
        _imagePath = path;
        loadImage();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        float viewportWidth = Math.min(width, height * _viewportRatio);
        float viewportHeight = viewportWidth / _viewportRatio;
        _viewport.set((width - viewportWidth) / 2, (height - viewportHeight) / 2,
                (width + viewportWidth) / 2, (height + viewportHeight) / 2);
        loadImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        _scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && !_scaleDetector.isInProgress()) {
            _offsetX += event.getX() - _lastX;
            _offsetY += event.getY() - _lastY;
            clampOffsets();
            invalidate();
        }
        _lastX = event.getX();
        _lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (_imageBitmap == null) {
            return;
        }
        canvas.drawBitmap(_imageBitmap, getImageMatrix(), _paint);
        canvas.drawRect(0, 0, getWidth(), _viewport.top, _overlayPaint);
        canvas.drawRect(0, _viewport.bottom, getWidth(), getHeight(), _overlayPaint);
        canvas.drawRect(0, _viewport.top, _viewport.left, _viewport.bottom, _overlayPaint);
        canvas.drawRect(_viewport.right, _viewport.top, getWidth(), _viewport.bottom, _overlayPaint);
    }

    /**
     * Image bitmap pixels to view pixels.
     */
    private Matrix getImageMatrix() {
        Matrix matrix = new Matrix();
        matrix.setTranslate(-_imageBitmap.getWidth() / 2f, -_imageBitmap.getHeight() / 2f);
        matrix.postRotate(_rotation);
        float zoom = getZoom();
        matrix.postScale(zoom, zoom);
        matrix.postTranslate(_viewport.centerX() + _offsetX, _viewport.centerY() + _offsetY);
        return matrix;
    }

    /**
     * View pixels per image bitmap pixel: the scale at which the turned image covers the viewport,
     * times the user's scale.
     */
    private float getZoom() {
        float width = _rotation % 180 == 0 ? _imageBitmap.getWidth() : _imageBitmap.getHeight();
        float height = _rotation % 180 == 0 ? _imageBitmap.getHeight() : _imageBitmap.getWidth();
        return Math.max(_viewport.width() / width, _viewport.height() / height) * _scale;
    }

    /**
     * Keeps the viewport covered by the image.
     */
    private void clampOffsets() {
        if (_imageBitmap == null) {
            return;
        }
        RectF bounds = new RectF(0, 0, _imageBitmap.getWidth(), _imageBitmap.getHeight());
        getImageMatrix().mapRect(bounds);
        float maxX = Math.max(0, (bounds.width() - _viewport.width()) / 2);
        float maxY = Math.max(0, (bounds.height() - _viewport.height()) / 2);
        _offsetX = Math.max(-maxX, Math.min(maxX, _offsetX));
        _offsetY = Math.max(-maxY, Math.min(maxY, _offsetY));
    }

    /**
     * Decodes the image once the viewport is known, sampled down to no less than it needs.
     */
    private void loadImage() {
        if (_imagePath == null || _viewport.isEmpty()) {
            return;
        }
        int degrees = 0;
        try {
            switch (new ExifInterface(_imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            }
        } catch (IOException e) {
            // no EXIF: the image is shown as stored
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(_imagePath, options);
        int width = degrees % 180 == 0 ? options.outWidth : options.outHeight;
        int height = degrees % 180 == 0 ? options.outHeight : options.outWidth;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (width / (options.inSampleSize * 2) >= _viewport.width() && height / (options.inSampleSize * 2) >= _viewport.height()) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(_imagePath, options);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        float turnedWidth = degrees % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
        float turnedHeight = degrees % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
        float cover = Math.max(_viewport.width() / turnedWidth, _viewport.height() / turnedHeight);
        matrix.postScale(cover, cover);
        _imageBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        invalidate();
    }
}
