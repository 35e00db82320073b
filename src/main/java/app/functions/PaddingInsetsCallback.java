/*
 * Re-pads a RecyclerView when the observed OverviewState reports property id 16, using the state's
 * current spacing; every other property change is ignored.
 */
package app.functions;

import androidx.databinding.Observable;
import androidx.recyclerview.widget.RecyclerView;

import app.model.OverviewState;
import app.model.ProfileSpacing;

public final class PaddingInsetsCallback extends Observable.OnPropertyChangedCallback {
    public final OverviewState insetsSource;
    public final int basePaddingTop;
    public final RecyclerView recyclerView;

    public PaddingInsetsCallback(
            OverviewState stateHelper,
            int basePaddingTop,
            RecyclerView recyclerView) {
        this.insetsSource = stateHelper;
        this.basePaddingTop = basePaddingTop;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onPropertyChanged(Observable observableStateManager, int propertyId) {
        if (propertyId == 16) {
            RecyclerView recyclerView = this.recyclerView;
            ProfileSpacing spacing = this.insetsSource.spacing;

            int start = 0;
            // Top padding adds the fixed base to the inset, e.g. inset 24 and base 56 give 80;
            // start and end are set to 0, so horizontal insets are not applied here, and bottom
            // takes the inset as is.
            int totalTop = spacing.top + this.basePaddingTop;
            int end = 0;
            int bottom = spacing.bottom;

            recyclerView.setPaddingRelative(start, totalTop, end, bottom);
        }
    }
}
