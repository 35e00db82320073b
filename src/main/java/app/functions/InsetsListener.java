package app.functions;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;

import app.overview.ProfileSpacing;

import java.util.WeakHashMap;

import r0.K_2;
import r0.i0_2;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {

    public final z4.l_2 callback;

    public InsetsListener(z4.l_2 callback) {
        this.callback = callback;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        ProfileSpacing spacing;
        i0_2 insetsCompat = i0_2.g(windowInsets, null);
        // Insets for type mask 519 are read once and then mapped to start/top/end/bottom.
        k0.c_2 insets = insetsCompat.a.f(519);
        WeakHashMap viewMap = K_2.a;
        // Direction 0 is left-to-right. In right-to-left layouts, left and right are swapped so
        // that start and end follow the reading direction.
        if (view.getLayoutDirection() == 0) {
            spacing = new ProfileSpacing(insets.a, insets.b, insets.c, insets.d);
        } else {
            spacing = new ProfileSpacing(insets.c, insets.b, insets.a, insets.d);
        }
        Context context = view.getContext();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int dimensionPixelSize =
                context.getResources().getDimensionPixelSize(R.dimen.profile_card_min_width);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // In landscape wider than the minimum card width, the leftover width is split evenly into
        // start and end padding, never below the system insets. For example, width 2000, height
        // 1000, min 600, start 100 and end 50 give extra 1000 and half 500, so both sides become
        // 500.
        if (width > height && width > dimensionPixelSize) {
            if (height < dimensionPixelSize) {
                // Height is raised to at least the minimum width, then capped at the width, so
                // extra is never negative.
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

        return insetsCompat.f();
    }
}
