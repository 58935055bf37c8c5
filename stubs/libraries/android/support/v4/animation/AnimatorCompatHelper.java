/*
 * Stand-in for a class of the older support library that advrecyclerview 0.10.2 calls and that
 * support library 28 no longer holds (no served version fits beside 28).
 */
package android.support.v4.animation;

import android.view.View;

public class AnimatorCompatHelper {
    /**
     * Gives the view's animations back the default interpolator.
     */
    public static void clearInterpolator(View view) {
        view.animate().setInterpolator(null);
    }
}
