/*
 * Data binding with a background view and two text rows, and no bound variable, so every binding
 * hook does nothing or returns false. The public constructor maps four view slots, and the private
 * one passes slots 1 to 3 to the superclass as background, title and subtitle.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

/**
 * The binding of R.layout.abstract_detail (ActionLabel's row): it binds no variable.
 */
public final class AbstractDetailBindingImpl extends AbstractDetailBinding {
    public AbstractDetailBindingImpl(DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 4, null, null));
    }

    private AbstractDetailBindingImpl(DataBindingComponent component, View root, Object[] views) {
        super(component, root, (View) views[1], (TextView) views[2], (TextView) views[3]);
        // The root and the three child views have their layout tags cleared after mapping, and
        // setRootTag then ties the root to this binding.
        root.setTag(null);
        background.setTag(null);
        titleText.setTag(null);
        subtitleText.setTag(null);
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
