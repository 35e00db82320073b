/*
 * Shows a titled text field row with an icon, inflated from text_field_detail and set up from XML
 * attributes. The field keeps the last value given to setText apart from what the view displays,
 * so toggling the enabled state can swap between that value and the none string without losing it.
 * Enabling and disabling also change the alpha of binding.e and whether the container takes clicks
 * and focus. Click listeners attach to that container, not to this frame.
 */
package com.github.kr328.clash.design.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import app.databinding.TextFieldDetailBinding;
import app.events.ActionStyleable;

import com.github.kr328.clash.R;

public final class ActionTextField extends FrameLayout {
    public final TextFieldDetailBinding binding;
    /**
     * Holds the last value passed to setText. It starts null and disabling never clears it.
     */
    private CharSequence text;

    public ActionTextField(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        TextFieldDetailBinding binding = (TextFieldDetailBinding) DataBindingUtil.inflate(layoutInflater, R.layout.text_field_detail, this, true);
        this.binding = binding;
        TypedArray styledAttr = context.getTheme().obtainStyledAttributes(attrs, ActionStyleable.TEXT_FIELD_ATTRS, 0, 0);
        try {
            // The enabled state is applied before the text so that setText, which checks
            // isEnabled, sees the attribute's value (default true). At this point text is still
            // null.
            this.setEnabled(styledAttr.getBoolean(0, true));
            this.setIcon(styledAttr.getDrawable(1));
            this.setTitle(styledAttr.getString(4));
            this.setText(styledAttr.getString(3));
            this.setPlaceholder(styledAttr.getString(2));
        } finally {
            styledAttr.recycle();
        }
    }

    public final Drawable getIcon() {
        return this.binding.iconView.getBackground();
    }

    public final CharSequence getPlaceholder() {
        return this.binding.textField.getHint();
    }

    public final CharSequence getText() {
        return this.binding.textField.getText();
    }

    public final CharSequence getTitle() {
        return this.binding.titleView.getText();
    }

    @Override
    public void setEnabled(boolean value) {
        // This must run first, because the setText call below reads isEnabled.
        super.setEnabled(value);
        TextFieldDetailBinding binding = this.binding;
        if (value) {
            binding.e.setAlpha(1.0f);
            binding.container.setFocusable(true);
            binding.container.setClickable(true);
        } else {
            binding.e.setAlpha(0.33f);
            binding.container.setFocusable(false);
            binding.container.setClickable(false);
        }
        // setText depends on isEnabled, so this reapplies the last text passed to setText under
        // the new state.
        // Disabling replaces the shown text with the none string, and getText then returns that
        // string.
        this.setText(this.text);
    }

    public final void setIcon(Drawable value) {
        this.binding.iconView.setBackground(value);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.binding.container.setOnClickListener(listener);
    }

    public final void setPlaceholder(CharSequence value) {
        this.binding.textField.setHint(value);
    }

    public final void setText(CharSequence value) {
        this.text = value;
        TextFieldDetailBinding it = this.binding;
        // Example: after setText("abc") and then setEnabled(false), the field shows the none
        // string, and setEnabled(true) restores "abc" from the cached field.
        if (this.isEnabled()) {
            it.textField.setText(value);
        } else {
            it.textField.setText(this.getContext().getText(R.string.none));
        }
    }

    public final void setTitle(CharSequence value) {
        this.binding.titleView.setText(value);
    }
}
