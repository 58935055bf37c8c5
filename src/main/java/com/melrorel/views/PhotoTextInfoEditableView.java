package com.melrorel.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.GestureDetectorCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.melrorel.lib.PhotoUtils;
import com.melrorel.model.PhotoTextInfo;
import com.melrorel.model.Product;
import com.melrorel.melrorel.R;

/** A component which can be used to edit PhotoTextInfo objects.
 * The component can be in editable/non-editable modes (toggle via setEditable).
 * In editable modes, this component shows a border and some buttons.
 * The location and width of this component is controlled by the data in the PhotoTextInfo
 * object used when this component was constructed (or if the text changes, once changeText is
 * called).
 */
public class PhotoTextInfoEditableView extends FrameLayout {
    private static final String LOG_TAG = PhotoTextInfoEditableView.class.getSimpleName();

    public static interface Listener {
        void                    onEdit(View view);
        void                    onRemove(View view);
    }

    //
    // Size of the border that is drawn around the photo text in editable mode.
    //
    private float               _borderSizeDp = 3;

    //
    // Size of the border that is drawn around the photo text page in editable
    // mode. This value is computed from the above DP value.
    //
    private int                 _borderSizePx;

    //
    // Whether this view is editable or not.
    //
    private boolean             _editable = false;

    //
    // Product currently being edited.
    //
    private Product             _product;

    //
    // PhotoTextInfo being edited.
    //
    private PhotoTextInfo       _photoTextInfo;

    //
    // Factor by which the product page is being scaled from its actual pixel
    // size to fit in the view created for this component. Computed when the
    // measure pass is done.
    //
    private float               _contentScale;

    //
    // Scaled size of the various buttons drawn.
    //
    private int                 _buttonSize;

    //
    // Initial touch values used to compute drag increments.
    //
    private float               _initialActionX = 0;
    private float               _initialActionY = 0;

    //
    // Used to detect single taps on the text.
    //
    private float               _initialTouchX = 0;
    private float               _initialTouchY = 0;
    private float               _touchMaxOffset;

    //
    // Initial center point values used to rotate and resize the text.
    //
    private float               _initialCenterX = 0;
    private float               _initialCenterY = 0;

    //
    // Called and set via various event handlers in this class.
    //
    private Listener            _listener = new Listener() {
        public void onEdit(View v) {}
        public void onRemove(View v) {}
    };

    //
    // View used to draw the photo text.
    //
    private PhotoTextView       _photoTextView;
    private ImageButton         _removeButton;
    private ImageButton         _resizeButton;
    private ImageButton         _rotateButton;

    //
    // Gesture detector used to detect single taps on this view (used for editing text).
    //
    private GestureDetectorCompat
                                _gestureDetector;


    public PhotoTextInfoEditableView(Context context, Product product, PhotoTextInfo photoTextInfo) {
        super(context);

        _gestureDetector = new GestureDetectorCompat(context, _gestureListener);

        //
        // Default (unscaled) settings for the various attributes of this view.
        //
        _product = product;
        _photoTextInfo = photoTextInfo;
        // Until the first measure pass, page pixels are treated as screen pixels.
        _contentScale = 1.0f;
        _buttonSize = getResources().getDimensionPixelSize(R.dimen.edit_photo_text_button_size);
        _borderSizePx = convertDpToPixel(_borderSizeDp, getContext());

        //
        // Create the PhotoTextView which draws the photo text. This view is also
        // used to capture drag events.
        //
        _photoTextView = new PhotoTextView(context);
        _photoTextView.setOnTouchListener(_dragTouchListener);
        addView(_photoTextView);

        //
        // Buttons used to resize this photo text box (user can drag these
        // buttons to resize the box).
        //
        _resizeButton = new ImageButton(context);
        _resizeButton.setBackgroundResource(R.drawable.resize_text_button);
        _resizeButton.setOnTouchListener(_resizeTouchListener);
        _resizeButton.setVisibility(View.GONE);
        addView(_resizeButton, _buttonSize, _buttonSize);

        //
        // Buttons used to rotate this photo text box (user can drag these
        // buttons to rotate the box).
        //
        _rotateButton = new ImageButton(context);
        _rotateButton.setBackgroundResource(R.drawable.rotate_text_button);
        _rotateButton.setOnTouchListener(_rotateTouchListener);
        _rotateButton.setVisibility(View.GONE);
        addView(_rotateButton, _buttonSize, _buttonSize);

        //
        // Button which when tapped, will remove this photo text box from the
        // photo.
        //
        _removeButton = new ImageButton(context);
        _removeButton.setBackgroundResource(R.drawable.remove_text_button);
        _removeButton.setVisibility(View.GONE);
        _removeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                _listener.onRemove(PhotoTextInfoEditableView.this);
            }
        });
        addView(_removeButton, _buttonSize, _buttonSize);

        // This restores the saved angle. The rotate handler later reads it back through
        // getRotation.
        setRotation(_photoTextInfo.getDegreesRotated());

        // The tap threshold uses the system display density, while the border uses the context's
        // densityDpi / 160.
        _touchMaxOffset = dpToPx(2);
    }

    /** Is this view currently altowed to be edited?
     * If not, taps, drags and other events are simply ignored.
     */
    public boolean isEditable() {
        return _editable;
    }

    /** Sets whether this view is editable or not.
     * Editable views have a border and buttons drawn around them.
     * Non-editable views only draw the text and thus cannot be
     * rotated, resized or moved.
     */
    public void setEditable(boolean editable) {
        _editable = editable;

        if (editable) {
            _removeButton.setVisibility(View.VISIBLE);
            _rotateButton.setVisibility(View.VISIBLE);
            _resizeButton.setVisibility(View.VISIBLE);
        } else {
            _removeButton.setVisibility(View.GONE);
            _rotateButton.setVisibility(View.GONE);
            _resizeButton.setVisibility(View.GONE);
        }

        _photoTextView.invalidate();
    }

    /** Set the listener for receiving edit and remove events from this view.
     */
    public void setListener(Listener listener) {
        // This must not be null, since the tap and remove handlers call it without a check.
        _listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        //
        // To fill the entire view area, we compute a scaling factor needed for the
        // product page to fill the entire area (whether we are scaling up or down
        // from the actual pixel size of the image).
        //
        _contentScale = PhotoUtils.getScaledToFitMultiplier(_product.getPhotoWidth(), _product.getPhotoHeight(), width, height);

        // The measured size adds one button size and a border on each side to the scaled text box,
        // leaving room for the corner buttons to hang outside the text.
        int measuredWidth = (int )(_photoTextInfo.getWidth() * _contentScale) + _buttonSize + _borderSizePx * 2;
        int measuredHeight = (int )(_photoTextInfo.getHeight() * _contentScale) + _buttonSize + _borderSizePx * 2;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The view is placed so its center sits on the text's scaled center. Because the rotation
        // pivot is that center, moving or rotating the box does not shift it.
        float x = _photoTextInfo.getCenterX() * _contentScale - getMeasuredWidth() / 2.0f;
        float y = _photoTextInfo.getCenterY() * _contentScale - getMeasuredHeight() / 2.0f;
        setX(x);
        setY(y);

        _removeButton.setX(0);
        _removeButton.setY(0.0f);

        _rotateButton.setX(getMeasuredWidth() - _buttonSize);
        _rotateButton.setY(0);
        _resizeButton.setX(getMeasuredWidth() - _buttonSize);
        _resizeButton.setY(getMeasuredHeight() - _buttonSize);
        // The text view is inset by half a button less one border on each side, so each corner
        // button straddles a corner of the border.
        _photoTextView.setLeft((int) (_buttonSize / 2.0f ) - _borderSizePx);
        _photoTextView.setTop((int) (_buttonSize / 2.0f) - _borderSizePx);
        _photoTextView.setRight(getMeasuredWidth() - (int) (_buttonSize / 2.0f) + _borderSizePx);
        _photoTextView.setBottom(getMeasuredHeight() - (int) (_buttonSize / 2.0f) + _borderSizePx);
    }

    public PhotoTextInfo getTextInfo() {
        return _photoTextInfo;
    }

    private OnTouchListener _dragTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false when not editable leaves the touch unconsumed, so it goes to
            // whatever view is beneath instead of starting a drag.
            if (!_editable) {
                return false;
            }
            
            // The detector sees every event before the switch. onSingleTapUp only fires on the up
            // event, so _initialTouchX/Y are already set from the preceding ACTION_DOWN by then.
            _gestureDetector.onTouchEvent(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    _initialTouchX = event.getRawX();
                    _initialTouchY = event.getRawY();
                    _initialActionX = event.getRawX();
                    _initialActionY = event.getRawY();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    float dx = event.getRawX() - _initialActionX;
                    float dy = event.getRawY() - _initialActionY;

                    // Screen pixels are divided by _contentScale to get page pixels. With a scale
                    // of 0.5, a 10 px drag moves the center by 20 page pixels.
                    _photoTextInfo.setCenterX(_photoTextInfo.getCenterX() + (int )(dx / _contentScale));
                    _photoTextInfo.setCenterY(_photoTextInfo.getCenterY() + (int )(dy / _contentScale));

                    float x = _photoTextInfo.getCenterX() * _contentScale - getMeasuredWidth() / 2.0f;
                    float y = _photoTextInfo.getCenterY() * _contentScale - getMeasuredHeight() / 2.0f;
                    setX(x);
                    setY(y);

                    // The baseline advances by the distance applied, so each delta covers only the
                    // distance since the previous event, and what the int cast dropped carries on.
                    _initialActionX += (int) (dx / _contentScale) * _contentScale;
                    _initialActionY += (int) (dy / _contentScale) * _contentScale;
                    break;
                }
            }

            // Consuming every event, including ACTION_DOWN, is what makes the framework keep
            // delivering the later MOVE and UP events of the same gesture to this listener.
            return true;
        }
    };

    //
    // Handle resize button touch events.
    //
    private OnTouchListener _resizeTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!_editable) {
                return false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    _initialActionX = event.getRawX();
                    _initialActionY = event.getRawY();

                    int [] parentViewLocation = new int[2];
                    ((View) getParent()).getLocationOnScreen(parentViewLocation);
                    // getPivotX/Y default to the view's center, which is also the point
                    // setRotation turns around. This gives the rotation center in the same raw
                    // screen coordinates that getRawX/Y report.
                    _initialCenterX = parentViewLocation[0] + PhotoTextInfoEditableView.this.getX() + PhotoTextInfoEditableView.this.getPivotX();
                    _initialCenterY = parentViewLocation[1] + PhotoTextInfoEditableView.this.getY() + PhotoTextInfoEditableView.this.getPivotY();
                    _resizeButton.setBackgroundResource(R.drawable.resize_text_button_pressed);
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    _resizeButton.setBackgroundResource(R.drawable.resize_text_button);
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    _resizeButton.setBackgroundResource(R.drawable.resize_text_button);
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    double vector1X = _initialActionX - _initialCenterX;
                    double vector1Y = _initialActionY - _initialCenterY;
                    double vector2X = event.getRawX() - _initialCenterX;
                    double vector2Y = event.getRawY() - _initialCenterY;
                    double deltaX = vector2X - vector1X;
                    double deltaY = vector2Y - vector1Y;

                    //
                    // We need to rotate deltaX and deltaY to the text box rotation angle.
                    //
                    double radians = Math.toRadians(-getRotation());
                    double newDeltaX = Math.cos(radians) * deltaX - Math.sin(radians) * deltaY;
                    double newDeltaY = Math.sin(radians) * deltaX + Math.cos(radians) * deltaY;
                    deltaX = newDeltaX;
                    deltaY = newDeltaY;

                    // The box can never shrink below one button size, measured in page pixels, so
                    // the corner buttons cannot overlap the whole box.
                    _photoTextInfo.setWidth(Math.max(_photoTextInfo.getWidth() + (int )(deltaX / _contentScale), (int )(_buttonSize / _contentScale)));
                    _photoTextInfo.setHeight(Math.max(_photoTextInfo.getHeight() + (int )(deltaY / _contentScale), (int )(_buttonSize / _contentScale)));

                    _initialActionX = event.getRawX();
                    _initialActionY = event.getRawY();
                    _photoTextView.postInvalidate();
                    // The new width and height only reach the screen through onMeasure, which
                    // reads them back from _photoTextInfo.
                    requestLayout();
                    break;
                }
            }

            return true;
        }
    };

    //
    // Handle rotate button touch events.
    //
    private OnTouchListener _rotateTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!_editable) {
                return false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    _initialActionX = event.getRawX();
                    _initialActionY = event.getRawY();

                    int [] parentViewLocation = new int[2];
                    ((View) getParent()).getLocationOnScreen(parentViewLocation);
                    _initialCenterX = parentViewLocation[0] + PhotoTextInfoEditableView.this.getX() + PhotoTextInfoEditableView.this.getPivotX();
                    _initialCenterY = parentViewLocation[1] + PhotoTextInfoEditableView.this.getY() + PhotoTextInfoEditableView.this.getPivotY();
                    _rotateButton.setBackgroundResource(R.drawable.rotate_text_button_pressed);
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    _rotateButton.setBackgroundResource(R.drawable.rotate_text_button);
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    _rotateButton.setBackgroundResource(R.drawable.rotate_text_button);
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    double vector1X = _initialActionX - _initialCenterX;
                    double vector1Y = _initialActionY - _initialCenterY;
                    double vector2X = event.getRawX() - _initialCenterX;
                    double vector2Y = event.getRawY() - _initialCenterY;

                    // This is the angle swept around the center since the previous event, in the
                    // range (-2π, 2π).
                    double angleInRadians = Math.atan2(vector2Y, vector2X) - Math.atan2(vector1Y, vector1X);
                    // Adding 360 before the modulo keeps the result in [0, 360). For example, a
                    // rotation of 5 with a -20 degree sweep gives (5 - 20 + 360) % 360 = 345, and
                    // 350 with +20 gives 10.
                    double updatedRotation = (getRotation() + Math.toDegrees(angleInRadians) + 360.0) % 360.0;

                    setRotation((float) updatedRotation);
                    // The view keeps the fractional angle, but the model stores it truncated to
                    // whole degrees.
                    _photoTextInfo.setDegreesRotated((int )updatedRotation);
                    _photoTextView.postInvalidate();

                    _initialActionX = event.getRawX();
                    _initialActionY = event.getRawY();
                    break;
                }
            }

            return true;
        }
    };

    //
    // Used to detect singe taps so that we can start editing the text.
    //
    private GestureDetector.SimpleOnGestureListener _gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            float offsetX = Math.abs(event.getRawX() - _initialTouchX);
            float offsetY = Math.abs(event.getRawY() - _initialTouchY);

            // A finger that moved more than _touchMaxOffset (2 dp) from where it went down counts
            // as a drag, not an edit tap.
            if (offsetX > _touchMaxOffset || offsetY > _touchMaxOffset) {
                return false;
            }

            _listener.onEdit(PhotoTextInfoEditableView.this);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            return false;
        }
    };

    /** Convert from DP to pixels, based on the device screen resolution.
     */
    private static int convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the px-per-dp factor, and the result is truncated. For example, 3 dp
        // at densityDpi 480 gives 9 px.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    /** Change the text being displayed in this view, re-layout and redraw it.
     */
    public void changeText(String newText) {
        //
        // Now set the new text.
        //
        _photoTextInfo.setText(newText);

        // A new text can change the measured size, so this re-layout comes before the redraw.
        requestLayout();
        _photoTextView.invalidate();
    }

    public void changeColor(int color) {
        _photoTextInfo.setColor(color);
        _photoTextView.invalidate();
    }

    public void changeFont(String font) {
        _photoTextInfo.setFont(font);
        _photoTextView.invalidate();
    }
    public void changeTextSize(int textSize) {
        _photoTextInfo.setTextSize(textSize);
        _photoTextView.invalidate();
    }


    /**
     * Custom View for drawing the photo text.
     */
    private class PhotoTextView extends View {
        private Paint _paint;
        private Paint _borderPaint;
        private Paint _bgPaint;

        public PhotoTextView(Context context) {
            super(context);
            _paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            _borderPaint = new Paint();
            _borderPaint.setStrokeWidth(_borderSizePx);
            _borderPaint.setColor(Color.argb(170, 86, 182, 140));
            _borderPaint.setStyle(Paint.Style.STROKE);

            _bgPaint = new Paint();
            _bgPaint.setColor(Color.argb(170, 255, 255, 255));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            //
            // If this view is editable, draw a background and a border around
            // the edges of the content.
            //
            if (_editable) {
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), _bgPaint);
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), _borderPaint);
            }

            // The bitmap is rebuilt on every draw, at the current content scale, and it receives
            // the hint string. It is offset by the border width so it starts inside the border
            // stroke.
            Bitmap textBitmap = PhotoUtils.createTextBitmap(_photoTextInfo, _contentScale, getContext(), getResources().getString(R.string.edit_photo_text_edit_hint));
            canvas.drawBitmap(textBitmap, _borderSizePx, _borderSizePx, _paint);
        }
    }

    private static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int)(dp * (displayMetrics.density));
    }
}
