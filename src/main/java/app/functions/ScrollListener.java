/*
 * Reacts to RecyclerView scrolling in one of two ways picked by constructor: kind 0 tracks for an
 * ActivityBarLayout whether the list has moved from its origin, and kind 1 recomputes several
 * sizes and positions on a K0.x_2 instance and may call its f with a new state.
 */
package app.functions;

import androidx.recyclerview.widget.RecyclerView;

import app.runner.BooleanPreference;

import com.github.kr328.clash.design.view.ActivityBarLayout;

public final class ScrollListener extends RecyclerView.OnScrollListener {

    public final int kind;
    public final Object target;

    /**
     * Wraps the bar in a new BooleanPreference, so each listener gets its own flag holder.
     */
    public ScrollListener(ActivityBarLayout activityBarLayout) {
        this.kind = 0;
        this.target = new BooleanPreference(activityBarLayout);
    }

    public ScrollListener(K0.x_2 fastScroller) {
        this.kind = 1;
        this.target = fastScroller;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (this.kind) {
            case 0: {
                BooleanPreference booleanPreference = (BooleanPreference) this.target;
                // True once either offset is non-zero, so only a list back at its very start
                // reports false.
                boolean scrolled = !(recyclerView.computeHorizontalScrollOffset() == 0
                        && recyclerView.computeVerticalScrollOffset() == 0);
                booleanPreference.setScrolled(scrolled);
                return;
            }
            default: {
                int computeHorizontalScrollOffset = recyclerView.computeHorizontalScrollOffset();
                int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                K0.x_2 fastScroller = (K0.x_2) this.target;
                int computeVerticalScrollRange =
                        fastScroller.s.computeVerticalScrollRange();
                int viewHeight = fastScroller.r;
                int minimumRange = fastScroller.a;
                // t is set only when the vertical range exceeds r and r is at least a; u follows
                // the same rule with q on the horizontal axis.
                fastScroller.t =
                        computeVerticalScrollRange - viewHeight > 0 && viewHeight >= minimumRange;
                int computeHorizontalScrollRange =
                        fastScroller.s.computeHorizontalScrollRange();
                int viewWidth = fastScroller.q;
                boolean needHorizontal =
                        computeHorizontalScrollRange - viewWidth > 0 && viewWidth >= minimumRange;
                fastScroller.u = needHorizontal;
                boolean needVertical = fastScroller.t;
                // When neither axis qualifies, f(0) runs only if v is not already 0.
                if (!needVertical && !needHorizontal) {
                    if (fastScroller.v != 0) {
                        fastScroller.f(0);
                        return;
                    }
                    return;
                }
                if (needVertical) {
                    // l is r times the offset plus half of r, divided by the range, and k is r
                    // squared over the range, capped at r; e.g. r 1000, range 4000 and offset 1500
                    // give l 500 and k 250.
                    float f = viewHeight;
                    fastScroller.l =
                            (int)
                                    ((((f / 2.0f) + computeVerticalScrollOffset) * f)
                                            / computeVerticalScrollRange);
                    fastScroller.k =
                            Math.min(viewHeight, (viewHeight * viewHeight) / computeVerticalScrollRange);
                }
                if (fastScroller.u) {
                    float f2 = viewWidth;
                    fastScroller.o =
                            (int)
                                    ((((f2 / 2.0f) + computeHorizontalScrollOffset) * f2)
                                            / computeHorizontalScrollRange);
                    fastScroller.n =
                            Math.min(viewWidth, (viewWidth * viewWidth) / computeHorizontalScrollRange);
                }
                int state = fastScroller.v;
                // f(1) runs only when v is 0 or 1; any other v is left unchanged.
                if (state == 0 || state == 1) {
                    fastScroller.f(1);
                    return;
                }
                return;
            }
        }
    }
}
