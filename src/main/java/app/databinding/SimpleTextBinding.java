/*
 * A key and value text binding that binds no data. invalidateAll sets a dirty bit and requests a
 * rebind, and executeBindings only clears the flags, so hasPendingBindings turns false without any
 * view changing.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

public final class SimpleTextBinding extends AbstractTextPairBinding {

    /**
     * Static table, filled once when the class loads, that maps three view ids to binding slot
     * indexes 1 to 3.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags;

    static {
        sViewsWithIds.put(2131296603, 1);
        sViewsWithIds.put(2131296987, 2);
        sViewsWithIds.put(2131296925, 3);
    }

    public SimpleTextBinding(DataBindingComponent bindingComponent, View root, View divider, TextView key, TextView value) {
        super(bindingComponent, root, divider, key, value);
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

        // Clearing under the lock keeps this step in line with invalidateAll and
        // hasPendingBindings, which use the same lock.
        synchronized (this) {

            mDirtyFlags = 0;
        }

    }
}
