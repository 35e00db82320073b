package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Base that pairs the text input edit with its enclosing layout. It observes no fields.
 */
public abstract class TextInputBinding extends ViewDataBinding {

    public TextInputBinding(DataBindingComponent ctx, View root, TextInputEditText edit, TextInputLayout layout) {
        // Zero local fields, so no data object is tracked.
        super(ctx, root, 0);
        this.inputEdit = edit;
        this.inputLayout = layout;
    }

    public final TextInputEditText inputEdit;   // inputEdit binding
    public final TextInputLayout inputLayout;   // inputLayout binding
}
