/*
 * Declares an abstract data-binding holder for a switch row. It keeps the background, title text,
 * Material switch and subtitle text views handed to its constructor, and registers no observable
 * fields with ViewDataBinding. Subclasses decide when and how those views are updated.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.switchmaterial.SwitchMaterial;

public abstract class AbstractSwitchBinding extends ViewDataBinding {

    public static final int layoutId = 0;

    public final View background;

    public final TextView titleText;

    public final SwitchMaterial switchView;

    public final TextView subtitleText;

    public AbstractSwitchBinding(DataBindingComponent bindingComponent, View root, View background, TextView titleText, SwitchMaterial switchView, TextView subtitleText) {
        super(bindingComponent, root, 0);

        this.background = background;

        this.titleText = titleText;

        this.switchView = switchView;

        this.subtitleText = subtitleText;
    }
}
