/*
 * Routes clicks on the account detail screen by the actionId fixed at construction: 0 closes the
 * screen, 1 shows a short toast, 2 opens ChangePasswordActivity, and every other value opens a
 * confirmation dialog. One instance is built per view, so the same class serves several buttons
 * and the int alone picks the behaviour.
 */
package app.ui.account;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.github.kr328.clash.feature.profile.AccountDetailActivity;
import com.github.kr328.clash.feature.settings.ChangePasswordActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class AccountDetailClickListener implements View.OnClickListener {
    /**
     * Set once in the constructor; values outside 0 to 2, negatives included, all fall to the
     * dialog branch.
     */
    public final int actionId;

    public final AccountDetailActivity activity;

    public AccountDetailClickListener(AccountDetailActivity accountDetailActivity, int i) {
        this.actionId = i;
        this.activity = accountDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.actionId;
        AccountDetailActivity accountDetailActivity = this.activity;
        switch (i) {
            case 0:
                accountDetailActivity.finish();
                return;
            case 1:
                // Length 0 is Toast.LENGTH_SHORT.
                Toast.makeText(accountDetailActivity, accountDetailActivity.getString(2131755966), 0).show();
                return;
            case 2:
                accountDetailActivity.startActivity(new Intent(accountDetailActivity, ChangePasswordActivity.class));
                return;
            default:
                // Reached for actionId 3 or any other unlisted value.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(accountDetailActivity);
                builder.setMessage(2131755990);
                // A null listener means Cancel only dismisses the dialog.
                builder.setNegativeButton(android.R.string.cancel, null);
                // The confirm button uses app.order.ui.DialogClickListener with kind 1 (log out) and
                // the cancel text uses the platform string.
                app.order.ui.DialogClickListener confirmListener = new app.order.ui.DialogClickListener(1, accountDetailActivity);
                builder.setPositiveButton(2131755989, confirmListener);
                builder.show();
                return;
        }
    }
}
