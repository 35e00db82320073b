/*
 * Dialog button listener whose behavior is chosen by kind; kind 0, used for the OK button of the
 * copy dialog in ClickHandler, takes no action, so pressing it only closes the dialog.
 */
package app.functions;

import android.content.DialogInterface;

import com.github.kr328.clash.advanced.MetaFeatureSettingsActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogClickListener(int i) {
        this.kind = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                return;
            default:
                int flags = MetaFeatureSettingsActivity.DEFAULT_FLAGS;
                return;
        }
    }
}
