/*
 * Binds one profile list row: name, type or pending label, usage text, total size, expiry date, a
 * usage progress bar, the active radio button and two click listeners. Setters and the state's
 * field callbacks OR bits into mDirtyFlags under the object lock and call requestRebind.
 * executeBindings snapshots and clears the flags, derives values from the profile, the state's
 * current time and the listeners, and writes only the views whose bits are set. Within a pass it
 * also adds bits to its local copy of the flags to choose which derived strings to build.
 */
package app.databinding;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.functions.AppUtils;
import app.functions.StringSplitter;
import kotlin.NoWhenBranchMatchedException;
import app.state.ProfileState;
import app.runner.ReflectHelper;

import com.github.kr328.clash.service.model.Profile;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ProfileItemBinding2 extends ProfileSelectBinding {

    /**
     * Starting at -1 makes hasPendingBindings report true even before the constructor's
     * invalidateAll replaces the flags with 0x20.
     */
    public long mDirtyFlags = -1L;

    public final TextView mboundView2;

    public final TextView mboundView3;

    public final TextView mboundView4;

    public final TextView mboundView5;

    public final TextView mboundView6;

    public final ProgressBar mboundView7;

    public ProfileItemBinding2(View root) {
        // mapBindings walks the inflated tree and fills a 10-slot array indexed by each view's
        // binding index, and the private constructor reads slots 0 through 9 from it.
        this(root, ViewDataBinding.mapBindings(null, root, 10, null, null));
    }

    private ProfileItemBinding2(View root, Object[] bindings) {
        // Slots 8, 1, 9 and 0 become the inherited name view, radio button, item frame and item
        // layout, and slots 2 to 7 are this row's own views.
        super(null, root, (TextView) bindings[8], (RadioButton) bindings[1], (FrameLayout) bindings[9], (RelativeLayout) bindings[0]);

        this.nameView.setTag(null);

        this.radioButton.setTag(null);

        mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);

        mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);

        mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);

        mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);

        mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);

        mboundView7 = (ProgressBar) bindings[7];
        this.mboundView7.setTag(null);

        this.itemFrame.setTag(null);
        this.itemLayout.setTag(null);

        // Storing the binding on the root view lets the binding be looked up later from that root.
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


    @SuppressWarnings("deprecation")
    @Override
    public final void invalidateAll() {
        synchronized (this) {

            // 32 is 0x20, the bit that every write group in executeBindings tests, so one pass
            // with it rewrites all views.
            mDirtyFlags = 32;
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

        switch (localFieldId) {
            case 0: {
                // Local field 0 is the observed ProfileState; any other local id is reported as no
                // change.
                return onChangeTimeInfo((ProfileState) object, fieldId);
            }
        }
        return false;
    }

    private boolean onChangeTimeInfo(ProfileState timeinfo, int fieldId) {

        // Field id 0 (the whole state changed) sets 0x1, and field 43 sets 0x10. Both bits are
        // inside the 0x35 mask, so either one refreshes only the time text written into nameView.
        // Returning true lets ViewDataBinding schedule a rebind.
        switch (fieldId) {

            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0b1;
                }
                return true;
            }

            case 43: {
                synchronized (this) {
                    mDirtyFlags |= 0x10;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setSelectListener(View.OnClickListener clickListener) {
        this.selectListener = clickListener;
        synchronized (this) {
            // 0x8 is inside the 0x28 listener mask, so the next pass rebinds itemLayout's click
            // listener.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        requestRebind();
    }

    @Override
    public final void setLongClickListener(View.OnClickListener longClickListener) {
        this.longClickListener = longClickListener;
        synchronized (this) {
            // 0x2 is inside the 0x22 mask, so on the next pass this listener becomes itemFrame's
            // ordinary click listener.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(19);
        requestRebind();
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void executeBindings() {

        long dirtyFlags;

        synchronized (this) {

            dirtyFlags = mDirtyFlags;
            // Zeroing inside the lock means changes that arrive while this pass runs set fresh
            // bits and cause another pass rather than being dropped.
            mDirtyFlags = 0;
        }

        // Each field is read once, so every later step of this pass uses the same values.
        View.OnClickListener mClickListener = this.longClickListener;
        Profile mProfile = this.profile;
        ProfileState mTimeInfo = this.state;
        View.OnClickListener mSelectListener = this.selectListener;

        // These defaults remain when the profile is null, because its getters are then skipped.
        // For example, a null profile leaves a total of 0, so the progress bar is hidden.
        String updatedText = null;
        boolean profileActive = false;
        String profileName = null;
        long profileDownload = 0L;
        boolean profilePending = false;
        long profileTotal = 0L;
        long profileExpire = 0L;
        boolean expireSet = false;
        boolean downloadSet = false;
        boolean totalSet = false;
        int expireVisibility = 0;
        int progressVisibility = 0;
        int usageVisibility = 0;

        // 0x35 covers the full-rebind bit 0x20, bit 0x4 and the state's two field bits 0x1 and
        // 0x10.
        if ((dirtyFlags & 0x35L) != 0) {
            long profileUpdatedAt = mProfile != null ? mProfile.getUpdatedAt() : 0L;
            long timeInfoCurrentTime = mTimeInfo != null ? mTimeInfo.currentTime : 0L;
            // Elapsed time is the state's current time minus the profile's update time, e.g. 5000
            // - 2000 = 3000 passed to formatRemainingTime. A null state or profile counts as 0.
            updatedText = AppUtils.INSTANCE.formatRemainingTime(timeInfoCurrentTime - profileUpdatedAt, getRoot().getContext());

            // Profile-derived values are read only when 0x4 or the full-rebind bit 0x20 is set.
            if ((dirtyFlags & 0x24L) != 0) {
                if (mProfile != null) {
                    profileActive = mProfile.getActive();
                    profileExpire = mProfile.getExpire();
                    profileName = mProfile.getName();
                    profileDownload = mProfile.getDownload();
                    profilePending = mProfile.getPending();
                    profileTotal = mProfile.getTotal();
                }

                // Both 0x80000 and 0x40000 lie inside the 0xc0000 test below, so the type label is
                // built either way. Only 0x80000 also builds the pending label.
                if (profilePending) {
                    dirtyFlags |= 0x80000L;
                }
                else {
                    dirtyFlags |= 0x40000L;
                }

                // Download and total count as set only above 1, so 0 and 1 both hide their views.
                // Expiry counts as set only above 0. A negative expiry is neither set nor unset,
                // so mboundView6 shows with an empty label.
                boolean expireUnset = profileExpire == 0L;
                expireSet = profileExpire > 0L;
                downloadSet = profileDownload > 1L;
                boolean downloadUnset = profileDownload < 2L;
                totalSet = profileTotal > 1L;
                boolean totalUnset = profileTotal < 2L;

                // Each condition is recorded as a bit in the local flags, and later blocks test
                // those bits rather than the booleans.
                dirtyFlags |= expireUnset ? 0x80L : 0x40L;
                dirtyFlags |= expireSet ? 0x200L : 0x100L;
                dirtyFlags |= downloadSet ? 0x8000L : 0x4000L;
                dirtyFlags |= downloadUnset ? 0x2000L : 0x1000L;
                // A set total adds both 0x200000, which formats the total text, and 0x20000, which
                // enables the per-mille division. An unset total adds 0x110000 instead.
                dirtyFlags |= totalSet ? 0x220000L : 0x110000L;
                dirtyFlags |= totalUnset ? 0x800L : 0x400L;

                expireVisibility = expireUnset ? View.GONE : View.VISIBLE;
                progressVisibility = totalUnset ? View.GONE : View.VISIBLE;
                usageVisibility = downloadUnset ? View.GONE : View.VISIBLE;
            }
        }

        // 0x28 combines the select-listener bit 0x8 with the full-rebind bit.
        long listenerFlags = dirtyFlags & 0x28L;

        String expireText = null;
        if ((dirtyFlags & 0x200L) != 0) {
            // Date takes the expiry as epoch milliseconds, and SimpleDateFormat renders it in the
            // default time zone and locale.
            expireText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(profileExpire));
        }

        long totalFlags = dirtyFlags & 0x20000L;
        // totalUnit is the total divided by 1000 with integer division, e.g. 5,000,000 gives
        // 5,000. Totals under 1000 give 0, which later skips the division.
        long totalUnit = totalFlags != 0 ? profileTotal / 1000L : 0L;

        String typeText = null;
        String pendingText = null;
        if ((dirtyFlags & 0xc0000L) != 0) {
            Profile.Type type = mProfile != null ? mProfile.getType() : null;
            Context context = getRoot().getContext();

            // Each Profile.Type has its own label. Any other value throws
            // NoWhenBranchMatchedException.
            switch (type) {
                case File: {
                    typeText = context.getString(2131755266);
                } break;
                case Url: {
                    typeText = context.getString(2131755880);
                } break;
                case External: {
                    typeText = context.getString(2131755253);
                } break;
                default: {
                    throw new NoWhenBranchMatchedException();
                }
            }

            if ((dirtyFlags & 0x80000L) != 0) {
                // The pending label is a string resource filled with the type label.
                pendingText = mboundView3.getResources().getString(2131755287, typeText);
            }
        }

        String totalText = (dirtyFlags & 0x200000L) != 0 ? StringSplitter.formatSize(profileTotal) : null;

        String usedText = null;
        int usedPerMille = 0;
        if ((dirtyFlags & 0x28000L) != 0) {
            // Usage is download plus upload, with upload taken as 0 for a null profile.
            long used = profileDownload + (mProfile != null ? mProfile.getUpload() : 0L);

            if ((dirtyFlags & 0x8000L) != 0) {
                // Usage text is built only when download is set, as the formatted size followed by
                // "/".
                usedText = ReflectHelper.concat(StringSplitter.formatSize(used), "/");
            }

            // progress is measured in thousandths of the total
            if (totalFlags != 0 && totalUnit != 0) {
                // Integer division happens before the cast, so fractions are dropped: 2,500,000
                // used over a totalUnit of 5,000 gives 500, and usage above the total yields more
                // than 1000.
                usedPerMille = (int) (double) (used / totalUnit);
            }
        }

        long profileFlags = dirtyFlags & 0x24L;
        String usageLabel = null;
        String totalLabel = null;
        int progress = 0;
        String typeLabel = null;
        String expireLabel = null;
        if (profileFlags != 0) {
            // A failed condition gives "" rather than null, so old text is cleared. Pending rows
            // show the pending label in place of the type label.
            usageLabel = downloadSet ? usedText : "";
            totalLabel = totalSet ? totalText : "";
            progress = totalSet ? usedPerMille : 0;
            typeLabel = profilePending ? pendingText : typeText;
            expireLabel = expireSet ? expireText : "";
        }

        if ((dirtyFlags & 0x35L) != 0) {
            TextViewBindingAdapter.setText(this.nameView, updatedText);
        }
        if (profileFlags != 0) {
            CompoundButton button = this.radioButton;
            // Comparing first skips setChecked when the state already matches, so no
            // checked-change callback fires for nothing.
            if (button.isChecked() != profileActive) {
                button.setChecked(profileActive);
            }
            TextViewBindingAdapter.setText(this.mboundView2, profileName);
            TextViewBindingAdapter.setText(this.mboundView3, typeLabel);
            // The usage and total texts share usageVisibility, so the total text is hidden
            // whenever download is at most 1, even if the total is set.
            this.mboundView4.setVisibility(usageVisibility);
            TextViewBindingAdapter.setText(this.mboundView4, usageLabel);
            this.mboundView5.setVisibility(usageVisibility);
            TextViewBindingAdapter.setText(this.mboundView5, totalLabel);
            this.mboundView6.setVisibility(expireVisibility);
            TextViewBindingAdapter.setText(this.mboundView6, expireLabel);
            this.mboundView7.setVisibility(progressVisibility);
            // Progress is 0 when the total is unset, and the bar is GONE in that case too.
            this.mboundView7.setProgress(progress);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            this.itemFrame.setOnClickListener(mClickListener);
        }
        if (listenerFlags != 0) {
            this.itemLayout.setOnClickListener(mSelectListener);
        }
    }

}
