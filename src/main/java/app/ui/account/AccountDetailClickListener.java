package app.ui.account;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.github.kr328.clash.feature.profile.AccountDetailActivity;
import com.github.kr328.clash.feature.settings.ChangePasswordActivity;

import app.ui.actions.DialogActionListener;

/**
 * One listener class serves several buttons. actionId 0 closes, 1 shows a toast, 2 opens password
 * change, and any other value opens a confirmation dialog.
 */
public final class AccountDetailClickListener implements View.OnClickListener {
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
                Toast.makeText(accountDetailActivity, accountDetailActivity.getString(2131755966), 0).show();
                return;
            case 2:
                accountDetailActivity.startActivity(new Intent(accountDetailActivity, ChangePasswordActivity.class));
                return;
            default:
                U4.m_2 builder = new U4.m_2(accountDetailActivity);
                g.d_2 params = (g.d_2) builder.K;
                params.f = params.a.getText(2131755990);
                params.i = params.a.getText(android.R.string.cancel);
                params.j = null;
                // The confirm button uses DialogActionListener with id 1 and the cancel text uses
                // the platform string.
                DialogActionListener confirmListener = new DialogActionListener(1, accountDetailActivity);
                params.g = params.a.getText(2131755989);
                params.h = confirmListener;
                builder.l();
                return;
        }
    }
}
