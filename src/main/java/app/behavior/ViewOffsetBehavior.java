/*
 * Lays out a coordinator child and then records where layout put it, so later offsets can be
 * measured from that spot. The helper is created on the first layout pass and reused on later
 * passes, so it keeps the view it was first given.
 */
package app.behavior;

import app.coordinator.ChildBehavior;
import app.viewutil.ViewCompatUtil;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class ViewOffsetBehavior extends ChildBehavior {
    public ViewOffsetHelper helper;

    @Override
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, View view, int layoutDirection) {
        // Layout runs first because the top and left read next must come from this pass, not from
        // the last one.
        layoutChild(coordinatorLayout, view, layoutDirection);
        if (this.helper == null) {
            this.helper = new ViewOffsetHelper(view);
        }
        ViewOffsetHelper viewOffsetHelper = this.helper;
        View laidOutView = (View) viewOffsetHelper.view;
        viewOffsetHelper.layoutTop = laidOutView.getTop();
        viewOffsetHelper.layoutLeft = laidOutView.getLeft();
        ViewOffsetHelper offsetHelper = this.helper;
        View offsetView = (View) offsetHelper.view;
        // Moves the view by the gap between its current top and the recorded top; both were just
        // read from the same view, so the gap here is 0 (for example, top 40 and recorded 40 give
        // 0).
        ViewCompatUtil.offsetTopAndBottom(offsetView, 0 - (offsetView.getTop() - offsetHelper.layoutTop));
        ViewCompatUtil.offsetLeftAndRight(offsetView, 0 - (offsetView.getLeft() - offsetHelper.layoutLeft));
        return true;
    }

    /**
     * Subclasses may override this to place the child differently; the default passes the child
     * and layout direction to the coordinator layout.
     */
    public void layoutChild(CoordinatorLayout coordinatorLayout, View view, int layoutDirection) {
        coordinatorLayout.q(view, layoutDirection);
    }
}
