/*
 * Applies top and bottom padding to a recycler view from a ProfileSpacing. setPaddingInfo stores
 * the spacing, sets 0x1 and requests a rebind, while invalidateAll sets 0x2. executeBindings
 * snapshots and clears the flags and, for either bit, sets the top padding to a dimension resource
 * plus spacing.top and the bottom padding to spacing.bottom through PaddingUtils.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import app.analytics.PaddingUtils;
import app.model.ProfileSpacing;

import com.github.kr328.clash.design.view.AppRecyclerView;

public final class RecyclerPaddingBinding extends ViewDataBinding {

    public ProfileSpacing mPaddingInfo;

    public long mDirtyFlags;

    public final AppRecyclerView recyclerView;

    public RecyclerPaddingBinding(DataBindingComponent bindingComponent, View root, AppRecyclerView recyclerView) {
        super(bindingComponent, root, 0);

        this.recyclerView = recyclerView;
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


    @SuppressWarnings("deprecation")
    @Override
    public final void invalidateAll() {
        synchronized (this) {

            // 2 marks a full rebind, and together with the setter's 0x1 both bits fall in the 0x3
            // mask.
            mDirtyFlags = 2;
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

        return false;
    }

    public final void setPaddingInfo(ProfileSpacing PaddingInfo) {

        this.mPaddingInfo = PaddingInfo;
        synchronized(this) {
            mDirtyFlags |= 0x01L;
        }
        notifyPropertyChanged(16);
        requestRebind();
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void executeBindings() {

        long dirtyFlags;

        synchronized (this) {

            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        ProfileSpacing paddingInfo = mPaddingInfo;
        float topPadding = 0;
        int paddingInfoBottom = 0;
        int paddingInfoTop = 0;

        if ((dirtyFlags & 0x3L) != 0) {

            // Null spacing counts as 0 top and 0 bottom, leaving only the resource dimension as
            // top padding.
            if (paddingInfo != null) {
                paddingInfoBottom = paddingInfo.bottom;
                paddingInfoTop = paddingInfo.top;
            }

            // For example, a dimension of 16.0 and a top of 24 give 40.0 top padding, while the
            // bottom value is passed on unchanged as an int.
            topPadding = this.recyclerView.getResources().getDimension(2131165809) + (float) paddingInfoTop;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            PaddingUtils.setTopPadding(this.recyclerView, topPadding);
            PaddingUtils.setBottomPadding(this.recyclerView, paddingInfoBottom);
        }
    }
}
