/*
 * Declares an abstract data-binding holder for a pair of key and value text views. The constructor
 * stores those two views and passes the root to ViewDataBinding with no observable fields, leaving
 * the binding to subclasses.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public abstract class AbstractTextPairBinding extends ViewDataBinding {

    public static final int layoutId = 0;

    public final TextView key;

    public final TextView value;

    public AbstractTextPairBinding(DataBindingComponent bindingComponent, View root, View divider, TextView key, TextView value) {
        super(bindingComponent, root, 0);

        this.key = key;

        this.value = value;
    }
}
