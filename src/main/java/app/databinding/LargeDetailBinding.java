/*
 * Data binding that holds an icon, a title and a subtitle, and binds no variable, so every binding
 * hook does nothing or returns false. The public constructor maps four view slots, and the private
 * one keeps slots 1 to 3 as public fields.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of R.layout.large_detail (LargeActionLabel's row): icon, title and subtitle. It binds
 * no variable.
 */
public final class LargeDetailBinding extends ViewDataBinding {
    public final View iconView;
    public final TextView titleView;
    public final TextView subtitleView;

    public LargeDetailBinding(DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 4, null, null));
    }

    private LargeDetailBinding(DataBindingComponent component, View root, Object[] views) {
        // Zero observed local fields, since the layout binds no variable.
        super(component, root, 0);
        iconView = (View) views[1];
        titleView = (TextView) views[2];
        subtitleView = (TextView) views[3];
        // Each of the four slots, slot 0 included, has its layout tag cleared; a null slot would
        // throw a NullPointerException here.
        for (Object view : views) {
            ((View) view).setTag(null);
        }
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
