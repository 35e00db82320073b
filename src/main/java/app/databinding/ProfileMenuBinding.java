/*
 * Abstract base holding the presenter, dialog and profile that ProfileMenuActionsBinding reads
 * when a menu action is clicked. Subclasses implement the two setters to store the value and
 * schedule a rebind.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.coroutine3.StatusHolder;
import app.events.ProfileHolder;

import com.github.kr328.clash.service.model.Profile;

public abstract class ProfileMenuBinding extends ViewDataBinding {
    public ProfileHolder presenter;
    public StatusHolder dialog;
    public Profile profile;

    public ProfileMenuBinding(Object sync, View root, int localFieldCount) {
        super(sync, root, localFieldCount);
    }

    public abstract void setDialog(StatusHolder dlg);
    public abstract void setProfile(Profile p);
}
