/*
 * A switch-row binding that writes nothing to its views. invalidateAll marks bit 1 and requests a
 * rebind, and executeBindings only clears the flags, so after one pass hasPendingBindings reports
 * false. The views arrive already resolved through the constructor.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class SwitchItemBinding extends AbstractSwitchBinding {

    /**
     * Static table, filled when the class loads, that maps four view ids to binding slots 1 to 4.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags;

    static {
        sViewsWithIds.put(2131296603, 1);
        sViewsWithIds.put(2131296987, 2);
        sViewsWithIds.put(2131296925, 3);
        sViewsWithIds.put(2131296930, 4);
    }

    public SwitchItemBinding(DataBindingComponent bindingComponent, View root, View background, TextView titleText, SwitchMaterial switchView,
            TextView subtitleText) {
        super(bindingComponent, root, background, titleText, switchView, subtitleText);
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

        // Zeroing under the same lock as invalidateAll means a concurrent invalidate either lands
        // first and is consumed by this pass, or lands after it and leaves a pending bit.
        synchronized (this) {

            mDirtyFlags = 0;
        }
    }
}
