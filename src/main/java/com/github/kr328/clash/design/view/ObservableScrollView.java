/*
 * A scroll view that, after every scroll change, tells each registered elevation holder whether to
 * show elevation.
 */
package com.github.kr328.clash.design.view;

import app.functions.ElevationHolder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.LinkedHashSet;

public final class ObservableScrollView extends ScrollView {
    /**
     * This is a raw set, so only ElevationHolder items may be added, since anything else fails the
     * cast below. It keeps insertion order and stores duplicates only once.
     */
    public final LinkedHashSet scrollListeners;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        this.scrollListeners = new LinkedHashSet();
    }

    @Override
    public final void onScrollChanged(int horiz, int t, int oldHoriz, int oldT) {
        super.onScrollChanged(horiz, t, oldHoriz, oldT);
        ElevationHolder callback;
        for (Object listener : this.scrollListeners) {
            callback = (ElevationHolder) listener;
            // This uses the current scroll position, not the method's parameters. ScrollX 0 with
            // scrollY 0 gives false, and scrollY 40 gives true.
            boolean needElevation = !(this.getScrollX() == 0 && this.getScrollY() == 0);
            callback.helper.setElevated(needElevation);
        }

    }
}
