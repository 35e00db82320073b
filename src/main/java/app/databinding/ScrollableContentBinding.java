/*
 * Binds a scrolling screen to an OverviewState: its spacing becomes padding on the activity bar,
 * the container and the root. setViewModel and changes reported by the observed state set bits in
 * dirtyFlags and request a rebind. executeBindings reads the spacing once per pass and applies all
 * five paddings together. The screen has no click handlers.
 */
package app.databinding;

import static app.analytics.PaddingUtils.setBottomPadding;
import static app.analytics.PaddingUtils.setEndPadding;
import static app.analytics.PaddingUtils.setStartPadding;
import static app.analytics.PaddingUtils.setTopPadding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;

import app.model.OverviewState;
import app.model.ProfileSpacing;

public final class ScrollableContentBinding extends ScrollableBaseBinding {

    /**
     * Maps one layout view id to slot 3, the scroll view, for mapBindings.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Bits: 0x1 comes from setViewModel or a whole-object change, 0x2 from property id 16 and 0x4
     * from invalidateAll. executeBindings acts on any of them.
     */
    public long dirtyFlags = -1;

    @NonNull
    public final CoordinatorLayout root;

    static {
        sViewsWithIds.put(2131296866, 3);
    }

    public ScrollableContentBinding(View root) {
        // Four slots: root 0, container 1, activity bar 2, scroll view 3.
        this(root, mapBindings(null, root, 4, null, sViewsWithIds));
    }

    private ScrollableContentBinding(
            View root,
            Object[] bindings
    ) {
        super(
                null,
                root,
                (ActivityBarLayout) bindings[2],
                (FrameLayout) bindings[1],
                (ObservableScrollView) bindings[3]
        );
        this.activityBar.setTag(null);
        this.container.setTag(null);
        this.root = (CoordinatorLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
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
            // 0x4 lies inside the 0x7 mask, so a full invalidation reapplies all padding.
            dirtyFlags = 4;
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
                return doOnFieldChangeToViewModel((OverviewState) object, fieldId);
            }
        }
        return false;
    }

    private boolean doOnFieldChangeToViewModel(
            OverviewState viewModel,
            int fieldId
    ) {
        // Property id 0 sets 0x1 and 16 sets 0x2; other ids return false and cause no rebind.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            case 16: {
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        // Copies and clears the flags under the lock, so a change made during the pass schedules a
        // new one.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        OverviewState viewModel = this.viewModel;
        int viewModelSpacingBottom = 0;
        int viewModelSpacingEnd = 0;
        int viewModelSpacingTop = 0;
        float viewModelSpacingTopFloat = 0;
        int viewModelSpacingStart = 0;
        ProfileSpacing viewModelSpacing = null;

        if ((dirtyFlags & 0x7L) != 0) {


            // A null model or null spacing leaves all four sides at 0, and the container's top is
            // then only the dimension resource.
            if (viewModel != null) {
                // read viewModel.spacing
                viewModelSpacing = viewModel.spacing;
            }


            if (viewModelSpacing != null) {
                // read viewModel.spacing.end
                viewModelSpacingEnd = viewModelSpacing.end;
                // read viewModel.spacing.top
                viewModelSpacingTop = viewModelSpacing.top;
                // read viewModel.spacing.bottom
                viewModelSpacingBottom = viewModelSpacing.bottom;
                // read viewModel.spacing.start
                viewModelSpacingStart = viewModelSpacing.start;
            }
            // read container.getResources().getDimension(...) + viewModel.spacing.top
            viewModelSpacingTopFloat = (this.container.getResources().getDimension(2131165809)) + ((float) viewModelSpacingTop);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            setTopPadding(this.activityBar, viewModelSpacingTop);
            // The container's top adds the dimension resource to the spacing top. If the dimension
            // is 56.0 and top is 24, the padding is 80.0, while the activity bar gets just 24.
            setTopPadding(this.container, viewModelSpacingTopFloat);
            setBottomPadding(this.container, viewModelSpacingBottom);
            setStartPadding(this.root, viewModelSpacingStart);
            setEndPadding(this.root, viewModelSpacingEnd);
        }
    }

    @Override
    public final void setViewModel(@Nullable OverviewState viewModel) {
        // Registers the new object before storing it, which moves observation from the old state
        // to the new one; null drops the registration. Setting 0x1 then forces the padding pass,
        // and notifyPropertyChanged(37) informs this binding's own observers.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
}
