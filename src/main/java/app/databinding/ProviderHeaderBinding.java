/*
 * Binds a header row from a HeaderItem: its background drawable, title and subtitle go to a
 * background view and two text views. invalidateAll marks 0x2 and requests a rebind.
 * executeBindings snapshots and clears the flags and, when 0x1 or 0x2 is set, reads the item and
 * writes all three views. No setter or observable is shown setting a bit, so the public mProvider
 * field is applied by passes that follow invalidateAll.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import model.HeaderItem;

public final class ProviderHeaderBinding extends ViewDataBinding {

    public static final int layoutId = 0;

    public HeaderItem mProvider;

    /**
     * -1 makes hasPendingBindings true until the constructor's invalidateAll sets 0x2.
     */
    public long mDirtyFlags = -1L;

    public final View backgroundView;

    public final TextView titleText;

    public final TextView subtitleText;

    public ProviderHeaderBinding(View root) {
        // mapBindings fills 4 slots: the root layout at 0 and the background, title and subtitle
        // views at 1 to 3.
        this(root, ViewDataBinding.mapBindings(null, root, 4, null, null));
    }

    private ProviderHeaderBinding(View root, Object[] bindings) {
        super(null, root, 0);

        ((LinearLayout) bindings[0]).setTag(null);

        this.backgroundView = (View) bindings[1];
        this.backgroundView.setTag(null);

        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);

        this.subtitleText = (TextView) bindings[3];
        this.subtitleText.setTag(null);

        setRootTag(root);
        invalidateAll();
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

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HeaderItem provider = mProvider;
        java.lang.String providerTitle = null;
        java.lang.String providerSubtitle = null;
        android.graphics.drawable.Drawable providerBackground = null;

        if ((dirtyFlags & 0x03L) != 0) {



                // A null item leaves title, subtitle and background null, so the views are cleared
                // rather than keeping old content.
                if (provider != null) {
                    // read provider.title
                    providerTitle = provider.getTitle();
                    // read provider.background
                    providerBackground = provider.getBackground();
                    // read provider.subtitle
                    providerSubtitle = provider.getSubtitle();
                }
        }
        if ((dirtyFlags & 0x03L) != 0) {

            this.backgroundView.setBackground(providerBackground);
            TextViewBindingAdapter.setText(this.titleText, providerTitle);
            TextViewBindingAdapter.setText(this.subtitleText, providerSubtitle);
        }
    }
}
