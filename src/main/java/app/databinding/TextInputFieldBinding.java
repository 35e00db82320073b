/*
 * Concrete TextInputBinding with nothing to bind: invalidateAll sets bit 1 and executeBindings
 * clears it, so a rebind only resets the pending state. idMap assigns two view ids to slots 1 and
 * 2.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class TextInputFieldBinding extends TextInputBinding {

    public static final SparseIntArray idMap = new SparseIntArray();

    /**
     * Starts at 0 because the constructor does not call invalidateAll, so hasPendingBindings stays
     * false until invalidateAll is called.
     */
    public long dirtyFlags;

    static {
        idMap.put(2131296968, 1);
        idMap.put(2131296964, 2);
    }

    public TextInputFieldBinding(DataBindingComponent ctx, View root, TextInputEditText edit, TextInputLayout layout) {
        super(ctx, root, edit, layout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is bound by id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object sender, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // no data bindings to evaluate
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
