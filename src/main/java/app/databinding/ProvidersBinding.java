/*
 * Binds the providers screen. It pads the activity bar and the root from the view model's overview
 * spacing, forwards that spacing to the included recycler list binding, and makes the image view
 * start an update of every provider that is idle and not inline. Changes to the overview state
 * (local field 0) and to the list binding (local field 1) set bits in dirtyFlags. executeBindings
 * applies padding when its group is dirty and always lets the list binding run its own pending
 * work. invalidateAll resets both this binding and the list binding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import app.analytics.PaddingUtils;

import com.github.kr328.clash.core.model.Provider;
import com.github.kr328.clash.design.view.ActivityBarLayout;

import java.util.ArrayList;

import app.callback.ClickCallbackHandler;
import app.callback.ClickHandler;
import app.core.VehicleType;
import app.events.ProviderUpdateRequest;
import app.events.ProvidersViewModel;
import app.model.OverviewState;
import app.model.ProfileSpacing;
import app.model.ProviderItem;

public final class ProvidersBinding extends ProvidersBaseBinding implements ClickCallbackHandler {
    public static final ViewDataBinding.IncludedLayouts sIncludes;

    static {
        // The view in slot 0 includes the common_recycler_list layout, whose binding goes into
        // slot 4 of the five-slot bindings array.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0,
            new String[] {"common_recycler_list"},
            new int[] {4},
            new int[] {2131492927});
    }

    /**
     * Bits: 0x1 and 0x8 come from the overview state, 0x2 from the list binding and 0x10 from
     * invalidateAll; 0x4 also belongs to the padding mask.
     */
    public long dirtyFlags = -1;

    @NonNull
    public final CoordinatorLayout root;

    public final ClickHandler clickListener;

    public ProvidersBinding(View root) {
        this(root, mapBindings(null, root, 5, sIncludes, null));
    }

    private ProvidersBinding(
            View root,
            Object[] bindings
    ) {
        super(
                null,
                root,
                (ActivityBarLayout) bindings[1],
                (RecyclerPaddingBinding) bindings[4],
                (ImageView) bindings[3]
        );
        this.activityBar.setTag(null);
        // setContainedBinding makes the included binding part of this one, so its pending work is
        // driven from here.
        ViewDataBinding listBinding = this.listBinding;
        if (listBinding != null) {
            setContainedBinding(listBinding);
        }
        this.root = (CoordinatorLayout) bindings[0];
        this.root.setTag(null);
        ((RelativeLayout) bindings[2]).setTag(null);
        this.imageView.setTag(null);
        setRootTag(root);
        // A single handler with id 1; _internalCallbackOnClick ignores the id because this is the
        // only click source.
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is bound by id.
        return false;
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included list also counts, because this binding's executeBindings is
        // what runs it.
        if (listBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 16;
        }
        // The included binding is invalidated too, so a full rebind redraws the list as well.
        listBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(
            int localFieldId,
            Object object,
            int fieldId
    ) {
        switch (localFieldId) {
            case 0: {
                return doOnFieldChangeToOverviewState(fieldId);
            }
            case 1: {
                return doOnFieldChangeToListBinding((RecyclerPaddingBinding) object, fieldId);
            }
        }
        return false;
    }

    public final boolean doOnFieldChangeToOverviewState(
            int fieldId
    ) {
        // Ignores the object and looks only at the property id: 0 sets 0x1 and 16 sets 0x8, both
        // inside the padding mask.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            case 16: {
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean doOnFieldChangeToListBinding(
            RecyclerPaddingBinding binding,
            int fieldId
    ) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // 0x2 lies outside the 0x1d padding mask, so a list change only marks this
                    // binding pending; executeBindingsOn at the end of executeBindings does the
                    // list's own work.
                    dirtyFlags |= 0x2L;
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
        ProvidersViewModel viewModel = this.viewModel;
        int viewModelSpacingEnd = 0;
        int viewModelSpacingTop = 0;
        java.lang.Object viewModelSpacingEndViewModelSpacingTopViewModelSpacingStart = null;
        int viewModelSpacingStart = 0;
        OverviewState viewModelOverview = null;

        // Padding group: 0x1d is 0x10 | 0x8 | 0x4 | 0x1. The spacing is held as an Object and cast
        // back to ProfileSpacing where it is read.
        if ((dirtyFlags & 0x1dL) != 0) {


            if (viewModel != null) {
                // read viewModel.overview
                viewModelOverview = viewModel.overview;
            }
            // Watches the current overview so its changes come back as local field 0.
            updateRegistration(0, viewModelOverview);


            if (viewModelOverview != null) {
                // read viewModel.overview.spacing
                viewModelSpacingEndViewModelSpacingTopViewModelSpacingStart = viewModelOverview.spacing;
            }


            // With no spacing, the three sides stay 0 and the list receives null. Bottom spacing
            // is not read here; the whole spacing object goes to the list binding.
            if (viewModelSpacingEndViewModelSpacingTopViewModelSpacingStart != null) {
                // read viewModel.overview.spacing.end
                viewModelSpacingEnd = ((ProfileSpacing) viewModelSpacingEndViewModelSpacingTopViewModelSpacingStart).end;
                // read viewModel.overview.spacing.start
                viewModelSpacingStart = ((ProfileSpacing) viewModelSpacingEndViewModelSpacingTopViewModelSpacingStart).start;
                // read viewModel.overview.spacing.top
                viewModelSpacingTop = ((ProfileSpacing) viewModelSpacingEndViewModelSpacingTopViewModelSpacingStart).top;
            }
        }
        if ((dirtyFlags & 0x1dL) != 0) {

            PaddingUtils.setTopPadding(this.activityBar, viewModelSpacingTop);
            this.listBinding.setPaddingInfo((ProfileSpacing) viewModelSpacingEndViewModelSpacingTopViewModelSpacingStart);
            PaddingUtils.setStartPadding(this.root, viewModelSpacingStart);
            PaddingUtils.setEndPadding(this.root, viewModelSpacingEnd);
        }
        // The listener is set only on a full invalidation.
        if ((dirtyFlags & 0x10L) != 0) {

            this.imageView.setOnClickListener(clickListener);
        }
        // Runs whatever dirtyFlags holds, so changes made only inside the list are still bound.
        executeBindingsOn(listBinding);
    }

    // callback impls; requests an update of every provider that is neither inline nor already
    // updating
    @Override
    public final void _internalCallbackOnClick(int sourceId) {
        // A null view model makes the click do nothing.
        ProvidersViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            ArrayList items = viewModel.adapter.items;
            ArrayList<ProviderItem> idleItems = new ArrayList<>();
            // The first pass only collects candidates; the second marks each one updating and
            // sends its request. An item already updating is skipped, so clicking again while
            // updates run sends no second request for it.
            for (Object item : items) {
                // Inline providers have nothing to update.
                if (!((ProviderItem) item).updating
                        && ((ProviderItem) item).provider.getVehicleType() != VehicleType.Inline) {
                    idleItems.add((ProviderItem) item);
                }
            }
            // index is the item's position in the adapter, which the screen updates when done.
            for (ProviderItem item : idleItems) {
                // indexOf uses equals and returns the first match, and it searches the full
                // adapter list rather than idleItems.
                int index = items.indexOf(item);
                // updating is set before the request so a later click skips this item;
                // notifyPropertyChanged(42) lets views bound to the item redraw.
                item.updating = true;
                item.notifyPropertyChanged(42);
                Provider provider = item.provider;
                viewModel.request(new ProviderUpdateRequest(index, provider));
            }
        }
    }
}
