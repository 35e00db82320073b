/*
 * Sets the start padding of one text view from two dimension resources. invalidateAll marks bit
 * 0x1 and requests a rebind. executeBindings takes and clears the flags under the object lock and,
 * when 0x1 is set, computes the padding and applies it through PaddingUtils. No setter or
 * observable sets a bit here, so a pass does work after invalidateAll.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import app.analytics.PaddingUtils;

public final class PaddedViewBinding extends ViewDataBinding {

    public static final int layoutId = 0;

    public long mDirtyFlags;

    public final TextView mboundView0;

    public PaddedViewBinding(DataBindingComponent bindingComponent, View root, TextView mboundView0) {
        super(bindingComponent, root, 0);

        this.mboundView0 = mboundView0;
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

            mDirtyFlags = 1;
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

    @SuppressWarnings("deprecation")
    @Override
    public final void executeBindings() {

        long dirtyFlags;

        synchronized (this) {

            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock means that an invalidateAll arriving during this pass sets
            // 0x1 again and triggers another pass instead of being lost.
            mDirtyFlags = 0;
        }

        if ((dirtyFlags & 0x1L) != 0) {
            View view = this.mboundView0;
            float labelPadding = view.getResources().getDimension(2131165349);

            // Start padding is twice the second dimension plus the first, e.g. 16 px and 24 px
            // give 16 * 2 + 24 = 56 px.
            PaddingUtils.setStartPadding(view, this.mboundView0.getResources().getDimension(2131165350) * 2.0F + labelPadding);
        }
    }
}
