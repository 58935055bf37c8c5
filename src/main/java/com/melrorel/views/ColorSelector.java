/*
 * A horizontal color picker: a row of swatches built from Constants.SELECTOR_COLORS, with a tinted
 * ball image above the row marking the current color. init builds a 24dp ball band at the top and
 * the swatch row filling the space below it. onLayout gives each swatch its width, with the first
 * and last twice as wide as the rest, and moves the ball over the selected swatch. Touches on the
 * row pick the swatch under the finger, move and tint the ball, store the color and notify the
 * listener.
 */
package com.melrorel.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melrorel.lib.Constants;
import com.melrorel.melrorel.R;

public class ColorSelector extends RelativeLayout {
    private LinearLayout _colorLinearLayout;
    private ImageView _colorBall;
    private FrameLayout _colorBallContainer;
    private int _color;
    private OnColorChangeListener _onColorChangeListener;

    public ColorSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public ColorSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ColorSelector(Context context) {
        super(context);

        init();
    }

    public int getSelectedColor() {
        return _color;
    }

    public void setSelectedColor(int color) {

        // Only listed colors are accepted, so each selectable color has a swatch for the ball to
        // sit over.
        if (!Constants.SELECTOR_COLORS.contains(color)) {
            throw new RuntimeException("Invalid color");
        }

        _color = color;
        // Only onLayout moves the ball, so a relayout is needed. A programmatic change does not
        // notify the listener.
        requestLayout();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        _onColorChangeListener = listener;
    }

    public OnColorChangeListener getOnColorChangeListener() {
        return _onColorChangeListener;
    }

    private void init() {
        _colorLinearLayout = new LinearLayout(getContext());
        _colorLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Over the grey background, the 0.5dp top padding shows as a thin divider line above the
        // swatches.
        _colorLinearLayout.setPadding(0, (int)convertDpToPixel(0.5f), 0, 0);
        _colorLinearLayout.setBackgroundColor(Color.parseColor("#808080"));
        // The listener sits on the row only, so touches on the ball band are not handled by it.
        _colorLinearLayout.setOnTouchListener(_colorTouchListener);

        _colorBallContainer = new FrameLayout(getContext());

        LayoutParams lpColorBallContainer = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int)convertDpToPixel(24));

        addView(_colorBallContainer, lpColorBallContainer);

        _colorBall = new ImageView(getContext());
        _colorBall.setImageDrawable(getResources().getDrawable(R.drawable.color_ball));
        LayoutParams lpColorBall = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the vertical offset is fixed here; onLayout and the touch listener set X.
        _colorBall.setY(convertDpToPixel(2.5f));
        _colorBall.setX(0f);

        _colorBallContainer.addView(_colorBall, lpColorBall);

        // The height of 0 is overridden by aligning to both the top and the bottom of the parent.
        // The row therefore fills everything below the 24dp top margin, which matches the band
        // height.
        LayoutParams lpColorLinearLayout = new LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0
        );

        lpColorLinearLayout.setMargins(0, (int)convertDpToPixel(24), 0, 0);
        lpColorLinearLayout.addRule(ALIGN_PARENT_TOP);
        lpColorLinearLayout.addRule(ALIGN_PARENT_BOTTOM);
        lpColorLinearLayout.addRule(ALIGN_PARENT_LEFT);
        lpColorLinearLayout.addRule(ALIGN_PARENT_RIGHT);

        addView(_colorLinearLayout, lpColorLinearLayout);

        for (Integer color : Constants.SELECTOR_COLORS) {
            View child = new View(getContext());
            child.setBackgroundColor(color);

            // The new swatch starts 0 wide and gets its width in onLayout. Child i must stay
            // paired with SELECTOR_COLORS.get(i), because both onLayout and the touch listener map
            // indices back to colors.
            _colorLinearLayout.addView(child, 0, LayoutParams.MATCH_PARENT);
        }

        // The default is the last listed color.
        _color = Constants.SELECTOR_COLORS.get(Constants.SELECTOR_COLORS.size() - 1);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Two extra units go to the wider end swatches. For example, 1000px with 6 swatches gives
        // 1000 / 8 = 125px per unit.
        int recommendedWidth = (r - l) / (_colorLinearLayout.getChildCount() + 2);

        // If there is left-over width, place it evenly on the left and right side.
        int leftOver = ((r - l) - (recommendedWidth * (_colorLinearLayout.getChildCount() + 2)));
        int leftOverRight = (leftOver / 2);
        // For example, at 1003px the leftover is 3, so the right end gets 1px and the left end
        // gets 2px.
        int leftOverLeft = leftOver - leftOverRight;
        int accum = 0;

        for (int i = 0; i < _colorLinearLayout.getChildCount(); i++) {
            View child = _colorLinearLayout.getChildAt(i);
            int newWidth;

            if (i == 0) {
                // first element, needs leftOverLeft
                newWidth = recommendedWidth * 2 + leftOverLeft;
            } else if (i == (_colorLinearLayout.getChildCount() - 1)) {
                newWidth = recommendedWidth * 2 + leftOverRight;
            } else {
                newWidth = recommendedWidth;
            }

            // A changed width takes effect in a second layout pass, which requestLayout asks for.
            if (child.getLayoutParams().width != newWidth) {
                child.getLayoutParams().width = newWidth;
                child.requestLayout();
            }

            // child.getWidth() is the width from this pass, so after a width change the ball
            // settles on the following pass.
            if (_color == Constants.SELECTOR_COLORS.get(i)) {
                // Move the color ball over the selected color.
                _colorBall.setX(accum + child.getWidth() / 2f - _colorBall.getWidth() / 2f);
                _colorBall.setColorFilter(Constants.SELECTOR_COLORS.get(i), PorterDuff.Mode.MULTIPLY);
            }

            accum = accum + newWidth;
        }
    }

    private OnTouchListener _colorTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // Up and cancel events fall through and return false.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                int[] location = new int[2];

                // getHitRect is relative to the row, so the raw screen coordinates are shifted by
                // the row's screen position.
                _colorLinearLayout.getLocationOnScreen(location);

                int xOff = location[0];
                int yOff = location[1];

                if (motionEvent.getRawY() < yOff) {
                    // It's too high above the colors.
                    return false;
                }

                Rect rect = new Rect();
                int accum = 0;

                for (int i = 0; i < _colorLinearLayout.getChildCount(); i++) {
                    View child = _colorLinearLayout.getChildAt(i);
                    child.getHitRect(rect);

                    if (rect.contains(((int)motionEvent.getRawX()) - xOff, ((int)motionEvent.getRawY()) - yOff)) {
                        // This is the selected one.
                        _colorBall.setX(accum + child.getWidth() / 2f - _colorBall.getWidth() / 2f);
                        _color = Constants.SELECTOR_COLORS.get(i);
                        _colorBall.setColorFilter(_color, PorterDuff.Mode.MULTIPLY);

                        if (_onColorChangeListener != null) {
                            _onColorChangeListener.onColorChange(_color);
                        }

                        // Consuming ACTION_DOWN keeps the following MOVE events coming, so
                        // dragging updates the selection.
                        return true;
                    }

                    // accum is the x position of the next swatch. It matches the ball's x because
                    // the ball band and the row both span the parent's full width.
                    accum = accum + child.getWidth();
                }
            }

            return false;
        }
    };

    public static float convertDpToPixel(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // For example, at 480dpi, 2.5dp is 7.5px, which rounds to 8. The system display metrics
        // are used, not those of the view's context.
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }

    public interface OnColorChangeListener {
        public void onColorChange(int color);
    }
}
