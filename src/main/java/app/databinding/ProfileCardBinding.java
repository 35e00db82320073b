/*
 * Renders a file entry as a card showing its name, its size and an age computed as the
 * ProfileState currentTime minus the entry's last-modified time. The icon and the visibility of
 * the size and age depend on whether the entry is a directory. Setters and ProfileState change
 * reports OR bits into dirtyFlags. executeBindings snapshots and clears them, derives extra bits
 * for the current pass, and touches only the views whose bits are set. The two click listeners go
 * on the action frame and the root layout.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.core.content.ContextCompat;
import app.functions.AppUtils;
import app.functions.StringSplitter;
import app.model.FileEntry;
import app.state.ProfileState;

public final class ProfileCardBinding extends ViewDataBinding {
    /**
     * The onClick listener.
     */
    public View.OnClickListener editListener;
    /**
     * The backing profile item.
     */
    public FileEntry profileItem;
    public ProfileState traffic;
    public View.OnClickListener removeListener;
    public final TextView mboundView1;
    public final View mboundView2;
    public long dirtyFlags;
    public final TextView nameText;
    public final TextView sizeText;
    public final View spacerView;
    public final FrameLayout actionFrame;
    public final RelativeLayout rootLayout;
    public ProfileCardBinding(View root) {
        super(null, root, 1);
        // Seven slots: 0 is the root RelativeLayout, 1 is mboundView2, 2 is the name, 3 is the
        // size, 4 is mboundView1 (the age text), 5 is the spacer and 6 is the action frame.
        Object[] ids = ViewDataBinding.mapBindings(null, root, 7, null, null);
        TextView m1 = (TextView) ids[4];
        View m2 = (View) ids[1];
        FrameLayout frame = (FrameLayout) ids[6];
        RelativeLayout rel = (RelativeLayout) ids[0];
        this.mboundView1 = m1;
        this.mboundView2 = m2;
        this.actionFrame = frame;
        this.rootLayout = rel;
        this.dirtyFlags = -1L;
        this.mboundView1.setTag(null);
        this.mboundView2.setTag(null);
        this.nameText = (TextView) ids[2];
        this.nameText.setTag(null);
        this.sizeText = (TextView) ids[3];
        this.sizeText.setTag(null);
        this.spacerView = (View) ids[5];
        this.spacerView.setTag(null);
        this.actionFrame.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 32 alone drives the spacer height. Because it is also inside masks 57, 40, 34
            // and 36, a full rebind refreshes every view.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is bound by id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object sender, int fieldId) {
        // Slot 0 is the ProfileState. fieldId 0 sets bit 1 and fieldId 43 sets bit 16. Both lie in
        // mask 57 but outside mask 40, so only the age text is refreshed. Any other id falls
        // through and returns false.
        switch (localFieldId) {
            case 0: {
                ProfileState changed = (ProfileState) sender;
                switch (fieldId) {
                    case 0: {
                        synchronized (this) {
                            dirtyFlags |= 1L;
                        }
                        return true;
                    }
                    case 43: {
                        synchronized (this) {
                            dirtyFlags |= 16L;
                        }
                        return true;
                    }
                }
            }
            default:
        }
        return false;
    }

    /**
     * Stores the value in editListener and sets bit 2. Mask 34 in executeBindings then attaches
     * editListener to actionFrame.
     */
    public final void setRemoveListener(View.OnClickListener value) {
        this.editListener = value;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(22);
        requestRebind();
    }

    /**
     * Stores the value in removeListener and sets bit 4. Mask 36 in executeBindings then attaches
     * removeListener to rootLayout.
     */
    public final void setEditListener(View.OnClickListener value) {
        this.removeListener = value;
        synchronized (this) {
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(23);
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        View.OnClickListener editHandler = this.editListener;
        ProfileState state = this.traffic;
        View.OnClickListener removeHandler = this.removeListener;
        FileEntry item = this.profileItem;

        boolean isDir = false;
        int visibility = 0;
        String name = null;
        Drawable icon = null;
        // Example for a file after invalidateAll: flags 32 passes mask 57 and visMask is 32. isDir
        // is false, so 1344 and then 4096 are ORed in. Bit 4096 makes the age get computed, and
        // bit 64 (part of 1344) makes the size get formatted.
        if ((flags & 57L) != 0L) {
            long visMask = flags & 40L;
            name = visMask != 0L && item != null ? item.getName() : null;
            isDir = item != null && item.isDirectory();
            // The bits derived here live only in this local copy of the flags. Of them, 64 gates
            // the size string and 4096 gates the age string.
            if (visMask != 0L) { flags |= isDir ? 2688L : 1344L; }
            if ((flags & 57L) != 0L) { flags |= isDir ? 8192L : 4096L; }
            if ((flags & 40L) != 0L) {
                // Directories hide the time and size views.
                visibility = isDir ? View.GONE : View.VISIBLE;
                // The drawable is picked by isDir and applied below as the background of
                // mboundView2.
                icon = ContextCompat.getDrawable(this.mboundView2.getContext(), isDir ? 2131231018 : 2131231015);
            }
        }
        String remaining = null;
        if ((flags & 4096L) != 0L) {
            // A missing item or state counts as 0. For example, currentTime 10000 and lastModified
            // 4000 pass 6000 to formatRemainingTime.
            long ts = item != null ? item.getLastModified() : 0L;
            remaining = AppUtils.INSTANCE.formatRemainingTime((state != null ? state.currentTime : 0L) - ts, getRoot().getContext());
        }
        String used = (flags & 64L) != 0L ? StringSplitter.formatSize(item != null ? item.getSize() : 0L) : null;
        long lg2 = flags & 40L;
        // Size text appears only on a pass that includes mask 40, and never for directories.
        if (lg2 == 0L || isDir) { used = null; }
        long bits57 = flags & 57L;
        // Directories always get null age text, even when mboundView1 is written.
        String time = bits57 != 0L && !isDir ? remaining : null;
        if (bits57 != 0L) { TextViewBindingAdapter.setText(this.mboundView1, time); }
        if (lg2 != 0L) {
            this.mboundView1.setVisibility(visibility);
            this.mboundView2.setBackground(icon);
            TextViewBindingAdapter.setText(this.nameText, name);
            TextViewBindingAdapter.setText(this.sizeText, used);
            this.sizeText.setVisibility(visibility);
        }
        if ((flags & 32L) != 0L) {
            View spacer = this.spacerView;
            // The minimum height is 1.5 times a dimension resource, applied only on a full rebind
            // (bit 32).
            spacer.setMinimumHeight((int) (spacer.getResources().getDimension(2131165354) * 1.5F));
        }
        if ((flags & 34L) != 0L) { this.actionFrame.setOnClickListener(editHandler); }
        if ((flags & 36L) != 0L) { this.rootLayout.setOnClickListener(removeHandler); }
    }
}
