/*
 * Abstract base for a selectable profile row. It holds a name view, a radio button and two layout
 * containers supplied by a subclass, along with the two listeners, the ProfileState and the
 * Profile the row binds. It reserves one observable local field and leaves the two listener
 * setters for a subclass to define.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.state.ProfileState;

import com.github.kr328.clash.service.model.Profile;

public abstract class ProfileSelectBinding extends ViewDataBinding {

    public ProfileSelectBinding(DataBindingComponent ctx, View root, TextView nameView, RadioButton radioBtn, FrameLayout itemFrame, RelativeLayout itemLayout) {
        super(ctx, root, 1);
        this.nameView = nameView;
        this.radioButton = radioBtn;
        this.itemFrame = itemFrame;
        this.itemLayout = itemLayout;
    }

    public final TextView nameView;
    public final RadioButton radioButton;
    public final FrameLayout itemFrame;
    public final RelativeLayout itemLayout;

    public View.OnClickListener selectListener;
    public View.OnClickListener longClickListener;
    public ProfileState state;
    public Profile profile;

    public abstract void setLongClickListener(View.OnClickListener l);
    public abstract void setSelectListener(View.OnClickListener l);
}
