/*
 * Binds the tabbed screen: the view model's overview spacing becomes padding on the activity bar,
 * the root and the frame, and both the floating action button and the image view call the view
 * model's performAction. Overview changes arrive through local field 0 and set bits in dirtyFlags.
 * invalidateAll sets the bit that also attaches the click listeners. executeBindings copies and
 * clears the bits and runs only the sections they select.
 */
package app.databinding;

import static app.analytics.PaddingUtils.setBottomPadding;
import static app.analytics.PaddingUtils.setEndPadding;
import static app.analytics.PaddingUtils.setStartPadding;
import static app.analytics.PaddingUtils.setTopPadding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.callback.ClickCallbackHandler;
import app.callback.ClickHandler;
import app.events.FabActionViewModel;
import app.events.OverviewViewModel;
import app.model.OverviewState;
import app.model.ProfileSpacing;

public final class TabbedFabBinding extends TabbedFabBaseBinding implements ClickCallbackHandler {

    /**
     * Maps ten layout view ids to slots 5 to 14, the views that get no binding expression.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Bits: 0x1 and 0x4 come from the overview state and 0x8 from invalidateAll; 0x2 also belongs
     * to the padding mask 0xf.
     */
    public long dirtyFlags = -1;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final CoordinatorLayout root;

    public final ClickHandler refreshClickListener;
    public final ClickHandler fabClickListener;

    static {
        sViewsWithIds.put(2131296544, 5);
        sViewsWithIds.put(2131296780, 6);
        sViewsWithIds.put(2131296326, 7);
        sViewsWithIds.put(2131296328, 8);
        sViewsWithIds.put(2131296877, 9);
        sViewsWithIds.put(2131297075, 10);
        sViewsWithIds.put(2131297076, 11);
        sViewsWithIds.put(2131296689, 12);
        sViewsWithIds.put(2131296935, 13);
        sViewsWithIds.put(2131296540, 14);
    }

    public TabbedFabBinding(View root) {
        // Fifteen slots; slots 0 to 4 hold the root, activity bar, image view, frame and fab.
        this(root, mapBindings(null, root, 15, null, sViewsWithIds));
    }

    private TabbedFabBinding(
            View root,
            Object[] bindings
    ) {
        super(
                null,
                root,
                (ActivityBarLayout) bindings[1],
                (View) bindings[14],
                (TextView) bindings[5],
                (ImageView) bindings[12],
                (ViewPager2) bindings[6],
                (TabLayout) bindings[13],
                (ExtendedFloatingActionButton) bindings[4],
                (ProgressBar) bindings[11],
                (ImageView) bindings[2]
        );
        this.activityBar.setTag(null);
        this.frame = (FrameLayout) bindings[3];
        this.frame.setTag(null);
        this.root = (CoordinatorLayout) bindings[0];
        this.root.setTag(null);
        this.fab.setTag(null);
        this.imageView.setTag(null);
        setRootTag(root);
        // executeBindings puts the handler with id 2 on the fab and the one with id 1 on the image
        // view.
        this.refreshClickListener = new ClickHandler(this, 2);
        this.fabClickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x8 lies in both the padding mask and the listener mask, so one full invalidation
            // binds everything.
            dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is bound by id.
        return false;
    }

    @Override
    public final boolean onFieldChange(
            int localFieldId,
            Object object,
            int fieldId
    ) {
        switch (localFieldId) {
            case 0: {
                return doOnFieldChangeToOverviewState((OverviewState) object, fieldId);
            }
        }
        return false;
    }

    private boolean doOnFieldChangeToOverviewState(
            OverviewState overviewState,
            int fieldId
    ) {
        // Property id 0 sets 0x1 and 16 sets 0x4; both trigger the padding pass, and other ids
        // return false.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            case 16: {
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FabActionViewModel viewModel = this.viewModel;
        int viewModelSpacingBottom = 0;
        int viewModelSpacingEnd = 0;
        int viewModelSpacingTop = 0;
        int viewModelSpacingStart = 0;
        OverviewState viewModelOverview = null;
        ProfileSpacing viewModelSpacing = null;

        // Padding pass: reads the overview and then its spacing; a null at either step leaves
        // every side at 0.
        if ((dirtyFlags & 0xfL) != 0) {


            if (viewModel != null) {
                // read viewModel.overview
                viewModelOverview = viewModel.overview;
            }
            // Observes the current overview as local field 0 so its changes come back through
            // onFieldChange.
            updateRegistration(0, viewModelOverview);


            if (viewModelOverview != null) {
                // read viewModel.overview.spacing
                viewModelSpacing = viewModelOverview.spacing;
            }


            if (viewModelSpacing != null) {
                // read viewModel.overview.spacing.end
                viewModelSpacingEnd = viewModelSpacing.end;
                // read viewModel.overview.spacing.bottom
                viewModelSpacingBottom = viewModelSpacing.bottom;
                // read viewModel.overview.spacing.start
                viewModelSpacingStart = viewModelSpacing.start;
                // read viewModel.overview.spacing.top
                viewModelSpacingTop = viewModelSpacing.top;
            }
        }
        if ((dirtyFlags & 0xfL) != 0) {

            // Bottom spacing goes on the frame, and unlike the scrolling screens no dimension
            // resource is added to any side.
            setTopPadding(this.activityBar, viewModelSpacingTop);
            setStartPadding(this.root, viewModelSpacingStart);
            setEndPadding(this.root, viewModelSpacingEnd);
            setBottomPadding(this.frame, viewModelSpacingBottom);
        }
        // Listeners are attached only on a full invalidation; the handlers are final and never
        // need replacing.
        if ((dirtyFlags & 0x8L) != 0) {

            this.fab.setOnClickListener(refreshClickListener);
            this.imageView.setOnClickListener(fabClickListener);
        }
    }

    // callback impls; both buttons trigger the same action
    @Override
    public final void _internalCallbackOnClick(int sourceId) {
        // Ids 1 and 2 lead to the same call, so either button runs performAction; a null view
        // model makes the click do nothing.
        if ((sourceId) == (1)) {
            FabActionViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                viewModel.performAction();
            }
        } else if ((sourceId) == (2)) {
            FabActionViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                viewModel.performAction();
            }
        }
    }
}
