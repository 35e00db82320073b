/*
 * Click handler for views in an IncludedLayouts. Every click refreshes the owner, and action 0
 * also runs the owner's callback once the refresh is done.
 */
package app.update;

import android.view.View;

import app.runner.IncludedLayouts;

public final class ViewClickHandler implements View.OnClickListener {
    public final int action;
    public final IncludedLayouts owner;

    public ViewClickHandler(IncludedLayouts includedLayouts, int i) {
        // The action code is fixed here, so one class serves several buttons that differ only by
        // this value.
        this.action = i;
        this.owner = includedLayouts;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 refreshes first and then calls the owner's callback. Any other action only
        // refreshes.
        switch (this.action) {
            case 0:
                IncludedLayouts includedLayouts = owner;
                includedLayouts.refresh();
                includedLayouts.getCallback().invoke();
                return;
            default:
                owner.refresh();
                return;
        }
    }
}
