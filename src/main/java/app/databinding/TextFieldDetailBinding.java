/*
 * Data binding that holds five views, with slot 0 as the clickable container, and binds no
 * variable, so every binding hook does nothing or returns false. The public constructor maps the
 * five slots, and the private one stores them as public fields before clearing their tags.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The binding of R.layout.text_field_detail (ActionTextField's row): the clickable container, its
 * icon, the part dimmed when disabled (e), the title and the text. It binds no variable.
 */
public final class TextFieldDetailBinding extends ViewDataBinding {
    public final View container;
    public final View iconView;
    public final View e;
    public final TextView titleView;
    public final TextView textField;

    public TextFieldDetailBinding(DataBindingComponent component, View root) {
        // Five slots, indices 0 to 4, matching the five fields set below.
        this(component, root, mapBindings(component, root, 5, null, null));
    }

    private TextFieldDetailBinding(DataBindingComponent component, View root, Object[] views) {
        super(component, root, 0);
        // Unlike the other rows' bindings, slot 0 is kept here, as the container.
        container = (View) views[0];
        iconView = (View) views[1];
        e = (View) views[2];
        titleView = (TextView) views[3];
        textField = (TextView) views[4];
        // Clears the layout tag of all five slots; a null slot would throw a NullPointerException.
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
