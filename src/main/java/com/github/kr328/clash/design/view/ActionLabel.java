/*
 * Builds a clickable row from the abstract_detail layout, fills its icon, text and subtext from
 * XML attributes, and exposes getters and setters that read and write the inflated binding. The
 * icon is the background drawable of the binding's background view. Text goes to subtitleText and
 * subtext goes to titleText. The constructor ends by clearing the click listener, so a new row
 * starts dimmed and takes no clicks until a listener is set.
 */
package com.github.kr328.clash.design.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import app.databinding.AbstractDetailBinding;
import app.events.ActionStyleable;

import com.github.kr328.clash.R;

public final class ActionLabel extends FrameLayout {
    public final AbstractDetailBinding binding;

    public ActionLabel(Context context, AttributeSet attrs) {
        // The default flags value 12 has bit 2 clear (12 & 2 == 0), so the XML attributes are
        // kept.
        this(context, attrs, 12);
    }

    public ActionLabel(Context context, AttributeSet attrs, int flags) {
        // bit 2 of flags drops the given attributes
        super(context, (flags & 2) != 0 ? null : attrs, 0, 0);
        if ((flags & 2) != 0) {
            attrs = null;
        }
        LayoutInflater _layoutInflater = LayoutInflater.from(context);
        this.binding = (AbstractDetailBinding) DataBindingUtil.inflate(_layoutInflater, R.layout.abstract_detail, this, true);
        // Indexes 1, 3 and 2 below are positions in LABEL_ATTRS, and the finally block recycles
        // the array even if a setter throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, ActionStyleable.LABEL_ATTRS, 0, 0);
        try {
            this.setIcon(typedArray.getDrawable(1));
            this.setText(typedArray.getString(3));
            this.setSubtext(typedArray.getString(2));
        } finally {
            typedArray.recycle();
        }

        // This runs the override below, so a new row has alpha 0.72 and takes no clicks or focus.
        this.setOnClickListener(null);
    }

    public final Drawable getIcon() {
        return this.binding.background.getBackground();
    }

    public final CharSequence getSubtext() {
        return this.binding.titleText.getText();
    }

    public final CharSequence getText() {
        return this.binding.subtitleText.getText();
    }

    public final void setIcon(Drawable value) {
        this.binding.background.setBackground(value);
    }

    /**
     * Clicks are wired to the binding's root rather than this frame, so the root is the touch target and the part
     * that dims.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        AbstractDetailBinding it = this.binding;
        it.getRoot().setOnClickListener(listener);
        it.getRoot().setClickable(listener != null);
        it.getRoot().setFocusable(listener != null);
        // A null listener gives alpha 0.72 and any listener gives 1, so the dimming always matches
        // whether the root responds.
        it.getRoot().setAlpha(listener != null ? 1f : 0.72f);
    }

    public final void setSubtext(CharSequence value) {
        AbstractDetailBinding it = this.binding;
        it.titleText.setText(value);
        // Only null hides the view; an empty string stays visible.
        it.titleText.setVisibility((value == null) ? View.GONE : View.VISIBLE);
    }

    public final void setText(CharSequence value) {
        this.binding.subtitleText.setText(value);
    }
}
