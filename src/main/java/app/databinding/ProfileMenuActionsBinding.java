/*
 * Wires a four-action profile menu (update, duplicate, edit and delete) to the presenter and hides
 * the actions that do not apply. Each label gets a ClickHandler carrying a numeric code. Clicks
 * come back through _internalCallbackOnClick, which builds the matching event from the current
 * profile, passes it to presenter.request and dismisses the dialog. setProfile and setDialog set
 * dirty bits and request a rebind. executeBindings attaches the listeners on a full rebind and
 * recomputes the edit and update visibility when the profile or a full rebind is pending.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.coroutine3.StatusHolder;
import app.callback.ClickCallbackHandler;
import app.callback.ClickHandler;
import app.events.Delete;
import app.events.Duplicate;
import app.events.Edit;
import app.events.ImportProfile;
import app.events.OverviewViewModel;

import com.github.kr328.clash.design.view.LargeActionLabel;
import com.github.kr328.clash.service.model.Profile;

public final class ProfileMenuActionsBinding extends ProfileMenuBinding implements ClickCallbackHandler {
    public final ClickHandler deleteListener;
    public final ClickHandler updateListener;
    public final ClickHandler duplicateListener;
    public final ClickHandler editListener;

    public final LargeActionLabel updateAction;
    public final LargeActionLabel duplicateAction;
    public final LargeActionLabel editAction;
    public final LargeActionLabel deleteAction;

    public long dirtyFlags;

    public ProfileMenuActionsBinding(View root) {
        super(null, root, 0);
        Object[] ids = ViewDataBinding.mapBindings(null, root, 5, null, null);
        // Replaced by 8 when invalidateAll runs at the end of the constructor.
        dirtyFlags = -1L;

        ((LinearLayout) ids[0]).setTag(null);

        this.updateAction = (LargeActionLabel) ids[1];
        this.updateAction.setTag(null);

        this.duplicateAction = (LargeActionLabel) ids[2];
        this.duplicateAction.setTag(null);

        this.editAction = (LargeActionLabel) ids[3];
        this.editAction.setTag(null);

        this.deleteAction = (LargeActionLabel) ids[4];
        this.deleteAction.setTag(null);

        setRootTag(root);

        // These codes must match the cases in onClick: updateListener 1, duplicateListener 2,
        // editListener 3 and deleteListener 4.
        this.deleteListener = new ClickHandler(this, 4);
        this.updateListener = new ClickHandler(this, 1);
        this.duplicateListener = new ClickHandler(this, 2);
        this.editListener = new ClickHandler(this, 3);

        invalidateAll();
    }

    @Override
    public void _internalCallbackOnClick(int action) {
        // Each case reads presenter, profile and dialog at click time, so the latest setProfile
        // value is sent. With no presenter the click does nothing and the dialog stays open.
        switch (action) {
            case 1: {
                OverviewViewModel presenter1 = this.presenter;
                Profile profile1 = this.profile;
                StatusHolder dialog1 = this.dialog;
                if (presenter1 != null) {
                    // Code 1 comes from the update action and sends ImportProfile.
                    ImportProfile event = new ImportProfile(profile1);
                    presenter1.request(event);
                    // The dialog is dismissed only after the request call returns.
                    dialog1.dismiss();
                }
                break;
            }
            // Code 2 comes from the duplicate action and sends DuplicateProfile.
            case 2: {
                OverviewViewModel presenter1 = this.presenter;
                Profile profile1 = this.profile;
                StatusHolder dialog1 = this.dialog;
                if (presenter1 != null) {
                    Duplicate event = new Duplicate(profile1);
                    presenter1.request(event);
                    dialog1.dismiss();
                }
                break;
            }
            case 3: {
                OverviewViewModel presenter1 = this.presenter;
                Profile profile1 = this.profile;
                StatusHolder dialog1 = this.dialog;
                if (presenter1 != null) {
                    // Code 3 comes from the edit action and sends Edit.
                    Edit event = new Edit(profile1);
                    presenter1.request(event);
                    dialog1.dismiss();
                }
                break;
            }
            // Code 4 comes from the delete action and sends DeleteProfile.
            case 4: {
                OverviewViewModel presenter1 = this.presenter;
                Profile profile1 = this.profile;
                StatusHolder dialog1 = this.dialog;
                if (presenter1 != null) {
                    Delete event = new Delete(profile1);
                    presenter1.request(event);
                    dialog1.dismiss();
                }
                break;
            }
        }
    }

    @Override
    public void executeBindings() {
        long flags;
        boolean imported;
        boolean updatable;
        int updateVisibility;
        int editVisibility;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }

        Profile p = this.profile;

        // Mask 10 covers bit 2 from setProfile and bit 8 from invalidateAll.
        long importBits = flags & 10;
        imported = false;
        if (importBits != 0) {
            // A null profile counts as not imported, which hides both edit and update.
            imported = p != null && p.getImported();
            if (importBits != 0) {
                // 160 contains bit 32, which enables the type check below. 80 does not, so for a
                // profile that is not imported, updatable stays false.
                flags |= imported ? 160L : 80L;
            }
            editVisibility = imported ? View.VISIBLE : View.GONE;
        } else {
            // When only bit 4 from setDialog is set, these values are computed but never applied.
            editVisibility = View.VISIBLE;
        }

        updatable = false;
        if ((flags & 32) != 0) {
            Profile.Type type = p != null ? p.getType() : null;
            // Any type other than File, including a null type, counts as updatable.
            updatable = (type != Profile.Type.File);
        }

        long importBits2 = flags & 10;
        if (importBits2 != 0) {
            // Example: imported true with type File gives updatable false, so update is GONE while
            // edit stays VISIBLE.
            updatable = imported && updatable;
            if (importBits2 != 0) {
                flags |= updatable ? 512L : 256L;
            }
            updateVisibility = updatable ? View.VISIBLE : View.GONE;
        } else {
            updateVisibility = View.VISIBLE;
        }

        // Listeners are attached only on a full rebind, because the four handlers are final and
        // never change.
        if ((flags & 8) != 0) {
            updateAction.setOnClickListener(updateListener);
            duplicateAction.setOnClickListener(duplicateListener);
            editAction.setOnClickListener(editListener);
            deleteAction.setOnClickListener(deleteListener);
        }

        long anyBits = flags & 10;
        if (anyBits != 0) {
            updateAction.setVisibility(updateVisibility);
            // The edit action follows the imported state. The duplicate and delete actions
            // keep their layout visibility.
            editAction.setVisibility(editVisibility);
        }
    }

    @Override
    public void setProfile(Profile value) {
        this.profile = value;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(25);
        requestRebind();
    }

    @Override
    public void setDialog(StatusHolder value) {
        // Stored only for click handling. Bit 4 lies in no mask that executeBindings acts on, so
        // no view changes.
        this.dialog = value;
        synchronized (this) {
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(34);
        requestRebind();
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
            dirtyFlags = 8L;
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
        return false;
    }
}
