/*
 * Builds a large label row from the large_detail layout using two attribute sets. The first sets
 * the frame's focusability, clickability and background. The second sets the icon, title and
 * subtitle. Focusable and clickable both default to true, and a missing background falls back to
 * the theme's selectableItemBackground. The getters and setters read and write the binding's icon,
 * title and subtitle views directly.
 */
package com.github.kr328.clash.design.view;

import app.functions.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import kotlin.Unit;

import app.databinding.LargeDetailBinding;
import app.events.ActionStyleable;

import com.github.kr328.clash.R;

public final class LargeActionLabel extends FrameLayout {
    public final LargeDetailBinding binding;

    public LargeActionLabel(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);

        LayoutInflater _layoutInflater = LayoutInflater.from(context);
        LargeDetailBinding inflated = (LargeDetailBinding) DataBindingUtil.inflate(_layoutInflater, R.layout.large_detail, this, true);
        this.binding = inflated;

        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, ActionStyleable.LARGE_LABEL_ATTRS, 0, 0);

        // These calls go through super so the flags apply to the frame itself.
        super.setFocusable(typedArray.getBoolean(1, true));
        super.setClickable(typedArray.getBoolean(2, true));
        {
            // Index 0 is the background entry of LARGE_LABEL_ATTRS, and a null result means the
            // attribute was not set, which triggers the theme fallback.
            Drawable baseBackground = typedArray.getDrawable(0);
            Drawable background = baseBackground != null
                    ? baseBackground
                    : context.getDrawable(
                            AppUtils.resolveThemeResourceId(
                                    context, android.R.attr.selectableItemBackground));
            this.setBackground(background);
        }
        Unit unit = Unit.INSTANCE;
        typedArray.recycle();

        // This second, separate attribute set feeds icon, text and subtext from indexes 0, 2 and
        // 1.
        TypedArray typedArray2 = context.getTheme()
                .obtainStyledAttributes(attrs, ActionStyleable.LARGE_LABEL_SUB_ATTRS, 0, 0);
        try {
            this.setIcon(typedArray2.getDrawable(0));
            this.setText(typedArray2.getString(2));
            this.setSubtext(typedArray2.getString(1));
        } finally {
            typedArray2.recycle();
        }
    }

    public final Drawable getIcon() {
        return this.binding.iconView.getBackground();
    }

    public final CharSequence getSubtext() {
        return this.binding.subtitleView.getText();
    }

    public final CharSequence getText() {
        return this.binding.titleView.getText();
    }

    public final void setIcon(Drawable value) {
        this.binding.iconView.setBackground(value);
    }

    public final void setSubtext(CharSequence value) {
        LargeDetailBinding it = this.binding;
        it.subtitleView.setText(value);
        // A null subtext removes the subtitle from layout, while an empty string keeps it visible
        // with no text.
        if (value == null) {
            it.subtitleView.setVisibility(View.GONE);
        } else {
            it.subtitleView.setVisibility(View.VISIBLE);
        }
    }

    public final void setText(CharSequence value) {
        this.binding.titleView.setText(value);
    }
}
