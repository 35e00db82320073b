package app.ui.account;

import android.view.View;

/**
 * Every actionId, including unknown ones, dismisses the dialog.
 */
public final class DialogDismissListener implements View.OnClickListener {

    public final int actionId;

    public final g.h dialog;

    public DialogDismissListener(g.h dialogVar, int i) {
        this.actionId = i;
        this.dialog = dialogVar;
    }

    @Override
    public final void onClick(View view) {
        int i = this.actionId;
        g.h dialogVar = this.dialog;
        switch (i) {
            case 0:
                dialogVar.dismiss();
                return;
            case 1:
                dialogVar.dismiss();
                return;
            default:
                dialogVar.dismiss();
                return;
        }
    }
}
