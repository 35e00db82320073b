/*
 * Abstract base that stores the icon, title and subtitle views given by a subclass constructor and
 * declares no observable local fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ImageTextBinding extends ViewDataBinding {

    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;

    public ImageTextBinding(DataBindingComponent component, View view, ImageView iconView, TextView titleView, TextView subtitleView) {
        super(component, view, 0);
        this.icon = iconView;
        this.title = titleView;
        this.subtitle = subtitleView;
    }
}
