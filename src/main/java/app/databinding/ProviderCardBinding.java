/*
 * Binds a provider card. Name and type text come from a Provider; an elapsed-time text comes from
 * the state's update time and the usage object's current time. A loading flag swaps a progress bar
 * with an arrow icon and toggles clicking. Usage and state are registered as local fields 0 and 1,
 * and their field callbacks, like the setters, OR bits into mDirtyFlags under the lock before a
 * rebind. executeBindings snapshots and clears the flags, builds values for the set bits and
 * writes only the matching views.
 */
package app.databinding;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.functions.AppUtils;
import kotlin.NoWhenBranchMatchedException;
import app.model.ProviderItem;
import app.providers.ProviderHandler;
import app.ui.group.ProviderClick;

import com.github.kr328.clash.core.model.Provider;

/**
 * Binds a provider card. Bits: 0x1 and 0x10 come from usage, 0x2, 0x20 and 0x40 from state, 0x4
 * from the click handler, 0x8 from the provider, and 0x80 from a full rebind.
 */
public final class ProviderCardBinding extends ViewDataBinding {

    public static final int layoutId = 0;

    public Provider mProvider;

    public ProviderItem mState;

    public ProviderHandler mUsage;

    public ProviderClick mClickHandler;

    public final View container;

    public final TextView updatedText;

    public final FrameLayout clickableLayout;

    public final ImageView arrowIcon;

    public long mDirtyFlags;

    public final TextView nameText;

    public final TextView typeText;

    public final ProgressBar progressBar;

    public ProviderCardBinding(View root) {
        // mapBindings fills 8 slots: the root layout at 0 and the child views at 1 to 7.
        this(root, ViewDataBinding.mapBindings(null, root, 8, null, null));
    }

    private ProviderCardBinding(View root, Object[] bindings) {
        // The 2 reserves two local-field slots, which updateRegistration uses for usage (0) and
        // state (1).
        super(null, root, 2);

        this.container = (View) bindings[4];
        this.updatedText = (TextView) bindings[3];
        this.clickableLayout = (FrameLayout) bindings[5];
        this.arrowIcon = (ImageView) bindings[6];
        // All bits are set first so that a pending check during construction is true.
        // invalidateAll then narrows the flags to 0x80.
        mDirtyFlags = 0xffffffffffffffffL;

        this.container.setTag(null);

        this.updatedText.setTag(null);

        this.clickableLayout.setTag(null);

        ((RelativeLayout) bindings[0]).setTag(null);

        this.nameText = (TextView) bindings[1];
        this.nameText.setTag(null);

        this.typeText = (TextView) bindings[2];
        this.typeText.setTag(null);

        this.progressBar = (ProgressBar) bindings[7];
        this.progressBar.setTag(null);

        this.arrowIcon.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {

            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x80 is part of every mask tested in executeBindings, so a pass with it writes each
            // view.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is bound by id.
        return false;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local id 0 is routed to the usage handler and 1 to the state handler; other ids
            // report no change.
            case 0 :
                return onChangeUsage(fieldId);
            case 1 :
                return onChangeState((ProviderItem) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeUsage(int fieldId) {

        switch (fieldId) {

            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x01L;
                    return true;
                }
            }

            case 43: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                    return true;
                }
            }
        }
        return false;
    }

    private boolean onChangeState(ProviderItem ProviderItem, int fieldId) {

        switch (fieldId) {

            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x02L;
                }
                return true;
            }

            case 41: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }

            case 42: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    public final void setState(ProviderItem State) {

        // updateRegistration stops observing any previous state and observes the new one as local
        // field 1, so its field changes reach onChangeState.
        updateRegistration(1, State);
        this.mState = State;
        synchronized(this) {
            mDirtyFlags |= 0x02L;
        }
        notifyPropertyChanged(35);
        requestRebind();
    }

    public final void setUsage(ProviderHandler Usage) {

        // Registering usage under local id 0 routes its time changes to onChangeUsage.
        updateRegistration(0, Usage);
        this.mUsage = Usage;
        synchronized(this) {
            mDirtyFlags |= 0x01L;
        }
        requestRebind();
    }

    public final void setProvider(Provider Provider) {
        // The provider is not registered as an observable, so changes inside it appear only after
        // setProvider is called again or the card is invalidated.
        this.mProvider = Provider;
        synchronized(this) {
            mDirtyFlags |= 0x08L;
        }
        requestRebind();
    }

    public final void setClickHandler(ProviderClick ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x04L;
        }
        notifyPropertyChanged(40);
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProviderHandler usage = mUsage;
        ProviderClick clickHandler = mClickHandler;
        Provider provider = mProvider;
        ProviderItem state = mState;

        // 0xb3 combines usage bits 0x1 and 0x10, state bits 0x2 and 0x20, and the full-rebind bit.
        // The current time is read only in those cases and is 0 for null usage.
        long updatedFlags = dirtyFlags & 0xb3L;
        long usageCurrentTime = updatedFlags != 0 && usage != null ? usage.currentTime : 0L;
        // 0xc6 combines the click-handler bit 0x4, state bits 0x2 and 0x40, and the full-rebind
        // bit.
        long clickFlags = dirtyFlags & 0xc6L;
        java.lang.String updatedLabel = null;
        java.lang.String typeLabel = null;
        java.lang.String providerName = null;

        // Name and type labels are rebuilt only for a new provider (0x8) or on a full rebind.
        if ((dirtyFlags & 0x88L) != 0) {
            Context context = getRoot().getContext();

            java.lang.String providerTypeName;
            // Each listed provider-type ordinal and vehicle-type ordinal maps to one string
            // resource. Any other ordinal throws NoWhenBranchMatchedException.
            switch (provider.getType().ordinal()) {
                case 0 : {
                    providerTypeName = context.getString(2131755694);
                } break;
                case 1 : {
                    providerTypeName = context.getString(2131755754);
                } break;
                default : {
                    throw new NoWhenBranchMatchedException();
                }
            }

            java.lang.String vehicleTypeName;
            switch (provider.getVehicleType().ordinal()) {
                case 0 : {
                    vehicleTypeName = context.getString(2131755396);
                } break;
                case 1 : {
                    vehicleTypeName = context.getString(2131755266);
                } break;
                case 2 : {
                    vehicleTypeName = context.getString(2131755412);
                } break;
                case 3 : {
                    vehicleTypeName = context.getString(2131755140);
                } break;
                default : {
                    throw new NoWhenBranchMatchedException();
                }
            }

            // The type label is a format resource filled with the provider type name and then the
            // vehicle type name.
            typeLabel = context.getString(2131755285, providerTypeName, vehicleTypeName);
            providerName = provider.getName();
        }

        boolean clickable = false;
        int progressBarVisibility = 0;
        int arrowIconVisibility = 0;

        // 0xf7 is every bit except the provider bit 0x8, since the time and loading values do not
        // depend on the provider.
        if ((dirtyFlags & 0xf7L) != 0) {

            if (updatedFlags != 0) {
                long stateUpdatedAt = state != null ? state.updatedAt : 0L;
                // Elapsed time is the usage time minus the state's update time, e.g. 9000 - 4000 =
                // 5000. A null state counts as updated at 0.
                updatedLabel = AppUtils.INSTANCE.formatRemainingTime(usageCurrentTime - stateUpdatedAt, getRoot().getContext());
            }

            if (clickFlags != 0) {
                // A null state counts as not updating, so the card is clickable, the arrow shows
                // and the progress bar is gone.
                boolean stateLoading = state != null && state.updating;

                if ((dirtyFlags & 0xc2L) != 0) {
                    dirtyFlags |= stateLoading ? 0xa00L : 0x500L;

                    // The progress bar and the arrow always get opposite visibilities.
                    progressBarVisibility = stateLoading ? View.VISIBLE : View.GONE;
                    arrowIconVisibility = stateLoading ? View.GONE : View.VISIBLE;
                }

                clickable = !stateLoading;
            }
        }
        if ((dirtyFlags & 0x80L) != 0) {
            View view = this.container;
            // The container's minimum height is 1.5 times a dimension resource, truncated to int;
            // e.g. 40.0 px gives 60. Only a full rebind sets it.
            view.setMinimumHeight((int) (view.getResources().getDimension(2131165354) * 1.5F));
        }
        if ((dirtyFlags & 0xb3L) != 0) {
            TextViewBindingAdapter.setText(this.updatedText, updatedLabel);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            // Focusability and the swap between progress bar and arrow follow the loading flag.
            this.clickableLayout.setFocusable(clickable);
            this.progressBar.setVisibility(progressBarVisibility);
            this.arrowIcon.setVisibility(arrowIconVisibility);
        }
        // setOnClickListener makes a view clickable, so setClickable is called afterwards to let a
        // loading card stay non-clickable.
        if ((dirtyFlags & 0xc6L) != 0) {
            View layout = this.clickableLayout;
            layout.setOnClickListener(clickHandler);
            layout.setClickable(clickable);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, providerName);
            TextViewBindingAdapter.setText(this.typeText, typeLabel);
        }
    }
}
