/*
 * Draws and controls a fast scroller over a RecyclerView: a vertical thumb on the right edge, or
 * on the left in right-to-left layouts, and a horizontal thumb along the bottom, each over its
 * track drawable. The constructor hands itself and a new ScrollListener to the RecyclerView, and
 * drawing happens in b. setState handles the pressed look, starts the fade-in through show, and
 * posts hideRunnable on a delay. Thumb positions and sizes live in fields that the draw and
 * hit-test methods read, and computeScrollDelta turns a thumb drag into a scroll distance.
 */
package app.ui.scroll;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.recyclerview.widget.RecyclerView;

import K0.d0_2;
import K0.f0_2;
import K0.v_2;
import K0.w_2;
import app.functions.ScrollListener;
import app.tasks.HideRunnable;

import java.util.ArrayList;

public final class FastScrollerDecoration extends d0_2 {

    /**
     * Applied to the vertical thumb drawable while dragging, and replaced by EMPTY_STATE when
     * dragging ends.
     */
    public static final int[] PRESSED_STATE = new int[] {android.R.attr.state_pressed};
    public static final int[] EMPTY_STATE = new int[] {};

    private static final int STATE_NONE = 0;
    private static final int STATE_VISIBLE = 1;
    private static final int STATE_DRAGGING = 2;

    /**
     * Runs between 0 and 1; show() restarts it toward 1 from whatever value it currently holds.
     */
    public final ValueAnimator showHideAnimator = ValueAnimator.ofFloat(0f, 1f);

    public final int margin;

    /**
     * show() starts a fade-in only from 0 or 3 and sets 1 when it does; b() draws nothing while
     * this is 0.
     */
    public int animationState = STATE_NONE;

    public final StateListDrawable verticalThumbDrawable;
    public final Drawable verticalTrackDrawable;
    public final StateListDrawable horizontalThumbDrawable;

    public final Drawable horizontalTrackDrawable;
    public final int verticalThumbWidth;
    public final int verticalTrackWidth;
    public final int horizontalThumbHeight;

    public final int horizontalTrackHeight;
    public final int minimumRange;

    public RecyclerView recyclerView;

    public int viewWidth = 0;
    public int viewHeight = 0;
    public boolean verticalVisible = false;
    public boolean horizontalVisible = false;

    public int verticalThumbCenterY;
    public int verticalThumbHeight;

    public int horizontalThumbCenterX;
    public int horizontalThumbWidth;
    public int pendingState = STATE_NONE;
    public int state = STATE_NONE;

    public final HideRunnable hideRunnable = new HideRunnable(4, this);

    public float pointerOffsetY;
    public float pointerOffsetX;

    public final int[] horizontalRange = new int[2];

    public final int[] verticalRange = new int[2];

    public FastScrollerDecoration(RecyclerView recyclerView, StateListDrawable verticalThumbDrawable, Drawable verticalTrackDrawable, StateListDrawable horizontalThumbDrawable, Drawable horizontalTrackDrawable, int defaultWidth, int minimumRange, int margin) {
        ScrollListener scrollListener = new ScrollListener(this);
        this.verticalThumbDrawable = verticalThumbDrawable;
        this.verticalTrackDrawable = verticalTrackDrawable;
        this.horizontalThumbDrawable = horizontalThumbDrawable;
        this.horizontalTrackDrawable = horizontalTrackDrawable;
        // Each size is the larger of defaultWidth and the drawable's intrinsic width, so a
        // drawable reporting -1 or a tiny width still gets defaultWidth pixels.
        this.verticalThumbWidth = Math.max(defaultWidth, verticalThumbDrawable.getIntrinsicWidth());
        this.verticalTrackWidth = Math.max(defaultWidth, verticalTrackDrawable.getIntrinsicWidth());
        this.horizontalThumbHeight = Math.max(defaultWidth, horizontalThumbDrawable.getIntrinsicWidth());

        this.horizontalTrackHeight = Math.max(defaultWidth, horizontalTrackDrawable.getIntrinsicWidth());
        this.minimumRange = minimumRange;
        this.margin = margin;
        this.verticalThumbDrawable.setAlpha(255);
        this.verticalTrackDrawable.setAlpha(255);

        this.showHideAnimator.addListener(new v_2(this));
        this.showHideAnimator.addUpdateListener(new w_2(0, this));

        RecyclerView oldRecyclerView = this.recyclerView;
        if (oldRecyclerView != recyclerView) {
            // detach from the previous RecyclerView before attaching to the new one
            if (oldRecyclerView != null) {
                f0_2 layoutManager = oldRecyclerView.U;
                if (layoutManager != null) {
                    layoutManager.c("Cannot remove item decoration during a scroll  or layout");
                }
                ArrayList decorations = oldRecyclerView.W;
                decorations.remove(this);
                if (decorations.isEmpty()) {
                    oldRecyclerView.setWillNotDraw(oldRecyclerView.getOverScrollMode() == 2);
                }
                oldRecyclerView.O();
                oldRecyclerView.requestLayout();
                this.recyclerView.a0.remove(this);
                if (this.recyclerView.b0 == this) {
                    this.recyclerView.b0 = null;
                }
                ArrayList scrollListeners = this.recyclerView.Q0;
                if (scrollListeners != null) {
                    scrollListeners.remove(scrollListener);
                }
                this.recyclerView.removeCallbacks(this.hideRunnable);
            }

            // A null recyclerView leaves the decoration detached, with no listeners registered.
            this.recyclerView = recyclerView;
            if (recyclerView != null) {
                recyclerView.g(this);
                this.recyclerView.a0.add(this);
                this.recyclerView.h(scrollListener);
            }
        }
    }

    /**
     * Maps a thumb move from oldPosition to newPosition within range onto scroll pixels, scaled by
     * the scrollable length scrollRange minus viewLength. For example, range {100, 900},
     * scrollRange 5000, viewLength 1000 and a move from 200 to 300 give 100 / 800 * 4000 = 500;
     * from scrollOffset 1000 the new offset 1500 lies in [0, 4000), so 500 is returned. A move
     * that would land below 0, or at or beyond 4000, returns 0 rather than a clamped value, and an
     * empty range returns 0 before dividing.
     */
    public static int computeScrollDelta(float oldPosition, float newPosition, int[] range, int scrollRange, int scrollOffset, int viewLength) {
        int rangeLength = range[1] - range[0];
        if (rangeLength == 0) {
            return 0;
        }
        int maxOffset = scrollRange - viewLength;
        int delta = (int) ((newPosition - oldPosition) / rangeLength * maxOffset);
        int newOffset = scrollOffset + delta;
        if (newOffset < maxOffset && newOffset >= 0) {
            return delta;
        }
        return 0;
    }

    @Override
    public final void b(Canvas c, RecyclerView parent) {
        // A size change only records the new size and resets to state 0, skipping drawing for this
        // frame.
        if (this.viewWidth != this.recyclerView.getWidth() || this.viewHeight != this.recyclerView.getHeight()) {
            this.viewWidth = this.recyclerView.getWidth();
            this.viewHeight = this.recyclerView.getHeight();
            this.setState(STATE_NONE);
            return;
        }

        // Nothing is drawn while fully hidden; each translation below is undone after drawing, so
        // the canvas ends as it started.
        if (this.animationState != STATE_NONE) {
            int verticalOffset;
            int thumbOffset;

            if (this.verticalVisible) {
                verticalOffset = this.viewWidth - this.verticalThumbWidth;
                // The center field is turned into a top edge; for example, center 300 with height
                // 100 draws from 250.
                thumbOffset = this.verticalThumbCenterY - this.verticalThumbHeight / 2;
                this.verticalThumbDrawable.setBounds(0, 0, this.verticalThumbWidth, this.verticalThumbHeight);
                this.verticalTrackDrawable.setBounds(0, 0, this.verticalTrackWidth, this.viewHeight);
                // Layout direction 1 is right-to-left: the track stays at the left edge, and the
                // thumb is mirrored with scale(-1, 1) after shifting by its width, so it still
                // covers x from 0 to verticalThumbWidth.
                if (this.recyclerView.getLayoutDirection() == 1) {
                    this.verticalTrackDrawable.draw(c);
                    c.translate((float) this.verticalThumbWidth, (float) thumbOffset);
                    c.scale(-1.0F, 1.0F);
                    this.verticalThumbDrawable.draw(c);
                    c.scale(-1.0F, 1.0F);
                    c.translate((float) (-this.verticalThumbWidth), (float) (-thumbOffset));
                } else {
                    c.translate((float) verticalOffset, 0.0F);
                    this.verticalTrackDrawable.draw(c);
                    c.translate(0.0F, (float) thumbOffset);
                    this.verticalThumbDrawable.draw(c);
                    c.translate((float) (-verticalOffset), (float) (-thumbOffset));
                }
            }

            if (this.horizontalVisible) {
                // Reuses verticalOffset as the top of the bottom band, viewHeight minus
                // horizontalThumbHeight.
                verticalOffset = this.viewHeight - this.horizontalThumbHeight;
                thumbOffset = this.horizontalThumbCenterX - this.horizontalThumbWidth / 2;
                this.horizontalThumbDrawable.setBounds(0, 0, this.horizontalThumbWidth, this.horizontalThumbHeight);
                this.horizontalTrackDrawable.setBounds(0, 0, this.viewWidth, this.horizontalTrackHeight);
                c.translate(0.0F, (float) verticalOffset);
                this.horizontalTrackDrawable.draw(c);
                c.translate((float) thumbOffset, 0.0F);
                this.horizontalThumbDrawable.draw(c);
                c.translate((float) (-thumbOffset), (float) (-verticalOffset));
            }

        }
    }


    /**
     * True when the point lies in the bottom band of horizontalThumbHeight pixels and within half
     * the thumb width of horizontalThumbCenterX, ends included.
     */
    public final boolean isPointOnHorizontalThumb(float x, float y) {

        int top = this.viewHeight - this.horizontalThumbHeight;

        return y >= (float) top && x >= (float) (this.horizontalThumbCenterX - this.horizontalThumbWidth / 2) && x <= (float) (this.horizontalThumbWidth / 2 + this.horizontalThumbCenterX);
    }

    public final boolean isPointOnVerticalThumb(float x, float y) {
        // Checks the left band in right-to-left layouts and the right band otherwise, matching
        // where b() draws the thumb.
        boolean rtl = this.recyclerView.getLayoutDirection() == 1;
        return (rtl ? x <= this.verticalThumbWidth : x >= this.viewWidth - this.verticalThumbWidth)
                && y >= this.verticalThumbCenterY - this.verticalThumbHeight / 2
                && y <= this.verticalThumbHeight / 2 + this.verticalThumbCenterY;
    }

    /**
     * Order matters: the pressed look and the hide cancel for entering a drag come before show(),
     * and the hide delay is chosen by comparing with the old state, which is overwritten only at
     * the end.
     */
    public final void setState(int state) {
        if (state == STATE_DRAGGING && this.state != STATE_DRAGGING) {
            this.verticalThumbDrawable.setState(PRESSED_STATE);
            this.recyclerView.removeCallbacks(this.hideRunnable);
        }

        // State 0 only asks for a redraw; it does not start a fade-out itself.
        if (state == 0) {
            this.recyclerView.invalidate();
        } else {
            this.show();
        }

        // Leaving a drag hides after 1200 ms; entering state 1 re-arms the hide to 1500 ms, so
        // repeated calls with 1 keep pushing it back.
        if (this.state == STATE_DRAGGING && state != STATE_DRAGGING) {
            this.verticalThumbDrawable.setState(EMPTY_STATE);
            this.recyclerView.removeCallbacks(this.hideRunnable);
            this.recyclerView.postDelayed(this.hideRunnable, 1200L);
        } else if (state == STATE_VISIBLE) {
            this.recyclerView.removeCallbacks(this.hideRunnable);
            this.recyclerView.postDelayed(this.hideRunnable, 1500L);
        }

        this.state = state;
    }

    public final void show() {
        // restart the fade-in only when hidden (0) or fading out (3)
        switch (this.animationState) {
            case 3:
                // Falls through into case 0, so a cancelled fade-out is followed by a fade-in that
                // starts from the current animated value; at 0.4, for example, it runs from 0.4 to
                // 1 over 500 ms instead of jumping.
                this.showHideAnimator.cancel();
            case 0:
                this.animationState = 1;
                this.showHideAnimator.setFloatValues(new float[]{((Float) this.showHideAnimator.getAnimatedValue()).floatValue(), 1.0F});
                this.showHideAnimator.setDuration(500L);
                this.showHideAnimator.setStartDelay(0L);
                this.showHideAnimator.start();
            default:
        }
    }


}
