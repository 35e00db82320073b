/*
 * Resets a radio option row. On a rebind it clears the background, empties the title and subtitle,
 * hides the subtitle and unchecks the radio button. invalidateAll sets 0b100, which lies in both
 * the 0b101 and 0b110 masks that executeBindings tests, so one pass runs both resets. No setter or
 * observable here sets the other bits.
 */
package app.databinding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.radiobutton.MaterialRadioButton;

public final class RadioOptionBinding extends ViewDataBinding {

    public long mDirtyFlags;

    public final View background;

    public final TextView titleText;

    public final TextView subtitleText;

    public final MaterialRadioButton radioButton;

    public RadioOptionBinding(DataBindingComponent bindingComponent, View root, View background, TextView titleText, TextView subtitleText, MaterialRadioButton radioButton) {
        super(bindingComponent, root, 0);

        this.background = background;

        this.titleText = titleText;

        this.subtitleText = subtitleText;

        this.radioButton = radioButton;
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {

            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @SuppressWarnings("deprecation")
    @Override
    public final void invalidateAll() {
        synchronized (this) {

            // The constructor does not call invalidateAll, so the flags start at 0 and nothing is
            // bound until invalidateAll runs.
            mDirtyFlags = 0b100;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is bound by id.
        return false;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void executeBindings() {

        long dirtyFlags;

        synchronized (this) {

            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        int subtitleTextViewGONEView2VISIBILITY = 0;

        if ((dirtyFlags & 0b101) != 0) {
            dirtyFlags |= 0b10000;

            // 8 is View.GONE, so the subtitle is hidden.
            subtitleTextViewGONEView2VISIBILITY = 8;
        }
        long checkedFlags = dirtyFlags & 0b110;
        if ((dirtyFlags & 0b101) != 0) {

            this.background.setBackground(null);
            TextViewBindingAdapter.setText(this.titleText, null);
            TextViewBindingAdapter.setText(this.subtitleText, null);
            this.subtitleText.setVisibility(subtitleTextViewGONEView2VISIBILITY);
        }
        if (checkedFlags != 0) {
            CompoundButton button = this.radioButton;
            // Checking first avoids calling setChecked, and its change callbacks, when the button
            // is already unchecked.
            if (button.isChecked()) {
                button.setChecked(false);
            }
        }
    }
}
