/*
 * Sets one padding side of an Android View from a float converted by toPixels, keeping the other
 * three sides as the view reports them. Top and bottom use setPadding with left and right; start
 * and end use setPaddingRelative.
 */
package app.analytics;

import android.view.View;

public abstract class PaddingUtils {
    // Rounds to the nearest pixel, but never turns a non-zero value into 0.
    public static int toPixels(float v) {
        // Adding 0.5 and then casting truncates toward zero: 2.6 gives 3, -2.7 gives -2, and 0.3
        // gives 0, which the checks below turn into 1.
        int i = (int) (0.5f + v);
        if (i != 0) {
            return i;
        }
        if (v == 0.0f) {
            return 0;
        }
        if (v > 0.0f) {
            return 1;
        }
        return -1;
    }

    public static void setBottomPadding(View view, float f) {
        int px = toPixels(f);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), px);
    }

    public static void setEndPadding(View view, float f) {
        int px = toPixels(f);
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), px, view.getPaddingBottom());
    }

    public static void setStartPadding(View view, float f) {
        int px = toPixels(f);
        view.setPaddingRelative(px, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
    }

    public static void setTopPadding(View view, float f) {
        int px = toPixels(f);
        view.setPadding(view.getPaddingLeft(), px, view.getPaddingRight(), view.getPaddingBottom());
    }
}
