/*
 * Concrete ImageTextBinding whose three views are passed in by the caller. It binds no data, so
 * executeBindings only clears the flag that invalidateAll sets. idMap assigns three view ids to
 * slots 1 to 3.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

public final class ProfileItemBinding extends ImageTextBinding {
    public static final SparseIntArray idMap;

    /**
     * Starts at 0 because the constructor does not call invalidateAll, so hasPendingBindings is
     * false until invalidateAll sets it to 1.
     */
    public long dirtyFlags;

    public ProfileItemBinding(DataBindingComponent ctx, View root, ImageView iconView, TextView titleView, TextView subtitleView) {
        super(ctx, root, iconView, titleView, subtitleView);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is bound by id.
        return false;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object sender, int fieldId) {
        return false;
    }

    static {
        idMap = new SparseIntArray();
        idMap.put(2131296646, 1);
        idMap.put(2131297083, 2);
        idMap.put(2131296473, 3);
    }

    @Override
    public final void executeBindings() {
        // Nothing is read or written, so a rebind only resets the pending state.
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
