/*
 * Abstract base for the dialog text-input layout, exposing its edit field and the surrounding
 * TextInputLayout. The static inflate delegates to DataBindingUtil, which creates the concrete
 * binding for R.layout.dialog_text_input.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.github.kr328.clash.R;
import com.google.android.material.textfield.TextInputLayout;

public abstract class TextInputBinding extends ViewDataBinding {

    public TextInputBinding(DataBindingComponent ctx, View root, TextInputEditText edit, TextInputLayout layout) {
        super(ctx, root, 0);
        this.inputEdit = edit;
        this.inputLayout = layout;
    }

    public final TextInputEditText inputEdit;   // inputEdit binding
    public final TextInputLayout inputLayout;   // inputLayout binding

    /** Inflates the dialog text field (R.layout.dialog_text_input). */
    public static TextInputBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil returns the binding created for that layout, typed by the generic
        // return. When attachToRoot is true, the inflated view is added to root.
        return DataBindingUtil.inflate(inflater, R.layout.dialog_text_input, root, attachToRoot);
    }

    /** The edit field, as Kotlin callers name it. */
    public final TextInputEditText getInput() {
        return inputEdit;
    }
}
