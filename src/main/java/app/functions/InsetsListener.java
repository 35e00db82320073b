/*
 * Turns window insets into a ProfileSpacing and hands it to a callback, widening the start and end
 * margins on wide landscape displays so content sits in a centered band.
 */
package app.functions;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;

import app.model.ProfileSpacing;

import com.github.kr328.clash.R;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {

    public final kotlin.jvm.functions.Function1 callback;

    public InsetsListener(kotlin.jvm.functions.Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        ProfileSpacing spacing;
        WindowInsetsCompat insetsCompat = WindowInsetsCompat.toWindowInsetsCompat(windowInsets, null);
        Insets insets = insetsCompat.getInsets(519);
        // Layout direction 0 is left-to-right; in right-to-left layouts the right inset becomes
        // start and the left becomes end.
        if (view.getLayoutDirection() == 0) {
            spacing = new ProfileSpacing(insets.left, insets.top, insets.right, insets.bottom);
        } else {
            spacing = new ProfileSpacing(insets.right, insets.top, insets.left, insets.bottom);
        }
        Context context = view.getContext();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int dimensionPixelSize =
                context.getResources().getDimensionPixelSize(R.dimen.profile_card_min_width);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Only displays wider than tall and wider than the profile_card_min_width dimension are
        // adjusted; the band width is the height, raised to at least that dimension and capped at
        // the width.
        if (width > height && width > dimensionPixelSize) {
            if (height < dimensionPixelSize) {
                height = dimensionPixelSize;
            }

            if (width <= height) {
                height = width;
            }

            int extra = width - height;

            int start = spacing.start;
            int end = spacing.end;
            int minimum = start + end;

            if (extra >= minimum) {
                minimum = extra;
            }

            // Each side gets half of the larger of the leftover width and the summed insets, but
            // never less than its own inset; e.g. width 2000, height 1000, a minimum under 1000,
            // start 0 and end 48 give extra 1000 and half 500, so start and end both become 500.
            int half = minimum / 2;

            int newStart;
            if (half >= start) {
                newStart = half;
            } else {
                newStart = start;
            }

            if (half >= end) {
                end = half;
            }

            spacing = new ProfileSpacing(newStart, spacing.top, end, spacing.bottom);
        }

        this.callback.invoke(spacing);

        // The insets are returned unconsumed, so child views still receive them.
        return insetsCompat.toWindowInsets();
    }
}
