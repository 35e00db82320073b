/*
 * Declares an abstract data-binding holder that exposes one text view of a label layout and tracks
 * no observable fields. Subclasses do the binding.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public abstract class AbstractLabelBinding extends ViewDataBinding {

    public static final int layoutId = 0;

    public final TextView textView;

    public AbstractLabelBinding(DataBindingComponent bindingComponent, View root, TextView textView) {
        super(bindingComponent, root, 0);

        this.textView = textView;
    }
}
