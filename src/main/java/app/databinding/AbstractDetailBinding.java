/*
 * Declares an abstract data-binding holder for a detail row. It keeps the background view and the
 * title and subtitle text views as public final fields, and concrete subclasses supply the binding
 * logic.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public abstract class AbstractDetailBinding extends ViewDataBinding {

    public static final int layoutId = 0;

    public final View background;

    public final TextView titleText;

    public final TextView subtitleText;

    public AbstractDetailBinding(DataBindingComponent bindingComponent, View root, View background, TextView titleText, TextView subtitleText) {
        // The 0 is the number of observable local fields, so ViewDataBinding tracks no observables
        // for this base.
        super(bindingComponent, root, 0);

        this.background = background;

        this.titleText = titleText;

        this.subtitleText = subtitleText;
    }
}
