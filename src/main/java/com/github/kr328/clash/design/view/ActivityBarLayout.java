/*
 * Draws a nearly opaque bar filled with the theme's window background color and consumes every
 * touch that reaches it.
 */
package com.github.kr328.clash.design.view;

import app.functions.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public final class ActivityBarLayout extends FrameLayout {
    public ActivityBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);

        this.setAlpha(0.96f);
        this.setBackgroundColor(AppUtils.resolveThemeColor(
                context, android.R.attr.windowBackground));
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Children still get the event, but returning true tells the parent it was handled, so
        // touches never fall through to views behind the bar.
        super.dispatchTouchEvent(ev);
        return true;
    }
}
