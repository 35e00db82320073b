/*
 * Dismisses the AlertDialog it was built with when its view is clicked; all three actionId
 * branches do the same dismiss, so the id never changes the outcome.
 */
package app.ui.account;

import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {

    public final int actionId;

    /**
     * The dialog must exist before this listener is built, so callers create it first and then
     * wire its buttons.
     */
    public final androidx.appcompat.app.AlertDialog dialog;

    public DialogDismissListener(androidx.appcompat.app.AlertDialog dialogVar, int i) {
        this.actionId = i;
        this.dialog = dialogVar;
    }

    @Override
    public final void onClick(View view) {
        int i = this.actionId;
        androidx.appcompat.app.AlertDialog dialogVar = this.dialog;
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
