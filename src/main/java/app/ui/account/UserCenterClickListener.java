/*
 * Dispatches every click on the user center screen by the actionId given at construction. Most ids
 * start another activity. Ids 0 and 13 first check UserRepository for a session and send users
 * without one to LoginActivity through the activity's loginLauncher. Id 4 builds a custom input
 * dialog, id 8 opens an external link, id 12 flips the theme, and any id outside 0 to 13 logs out.
 */
package app.ui.account;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.github.kr328.clash.feature.auth.LoginActivity;
import com.github.kr328.clash.feature.invite.InviteActivity;
import com.github.kr328.clash.feature.notice.NoticesActivity;
import com.github.kr328.clash.feature.order.OrdersActivity;
import com.github.kr328.clash.feature.profile.AccountDetailActivity;
import com.github.kr328.clash.feature.profile.DevicesActivity;
import com.github.kr328.clash.feature.profile.UserCenterActivity;
import com.github.kr328.clash.feature.settings.AboutActivity;
import com.github.kr328.clash.feature.settings.ChangePasswordActivity;
import com.github.kr328.clash.feature.settings.SettingsActivity;
import com.github.kr328.clash.feature.ticket.TicketsActivity;
import com.github.kr328.clash.feature.vip.VipPlansActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import app.api.UserRepository;
import app.model.ThemeMode;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.text.StringsKt;

public final class UserCenterClickListener implements View.OnClickListener {
    public final int actionId;
    public final UserCenterActivity activity;

    public UserCenterClickListener(UserCenterActivity userCenterActivity, int i) {
        this.actionId = i;
        this.activity = userCenterActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.actionId;
        UserCenterActivity userCenterActivity = this.activity;
        switch (i) {
            case 0:
                if (UserRepository.getSession() == null) {
                    // Same login launch as case 13; only the destination for an existing session
                    // differs, VipPlansActivity here and AccountDetailActivity there.
                    Intent intent = new Intent(userCenterActivity, LoginActivity.class).putExtra("auth_mode", "result");
                    userCenterActivity.loginLauncher.launch(intent);
                } else {
                    userCenterActivity.startActivity(new Intent(userCenterActivity, VipPlansActivity.class));
                }
                return;
            case 1:
                // Unlike case 0, this opens the plan list without checking for a session.
                userCenterActivity.startActivity(new Intent(userCenterActivity, VipPlansActivity.class));
                return;
            case 2:
                userCenterActivity.startActivity(new Intent(userCenterActivity, OrdersActivity.class));
                return;
            case 3:
                userCenterActivity.startActivity(new Intent(userCenterActivity, InviteActivity.class));
                return;
            case 4:
                // Inflated with a null parent, so the view's root layout parameters are ignored
                // until it is set as the dialog's view.
                View dialogView = userCenterActivity.getLayoutInflater().inflate(2131492968, null);
                EditText input = (EditText) dialogView.findViewById(2131296628);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(userCenterActivity);
                builder.setView(dialogView);
                // The dialog is created before the buttons are wired so both listeners can hold
                // it; InputSubmitListener also receives the EditText.
                AlertDialog dialog = builder.create();
                dialogView.findViewById(2131296384).setOnClickListener(new DialogDismissListener(dialog, 0));
                dialogView.findViewById(2131296385).setOnClickListener(new InputSubmitListener(input, userCenterActivity, dialog, 0));
                // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before show()
                // adds the content.
                dialog.requestWindowFeature(1);
                dialog.setOnShowListener(new DialogShowListener(0, dialog));
                dialog.show();
                return;
            case 5:
                userCenterActivity.startActivity(new Intent(userCenterActivity, DevicesActivity.class));
                return;
            case 6:
                userCenterActivity.startActivity(new Intent(userCenterActivity, SettingsActivity.class));
                return;
            case 7:
                userCenterActivity.startActivity(new Intent(userCenterActivity, TicketsActivity.class));
                return;
            case 8:
                // The link is trimmed first, so a value with surrounding spaces still passes the
                // scheme check.
                String url = StringsKt.trim((CharSequence) userCenterActivity.getTelegramDiscussLink()).toString();
                // only web links are opened
                if (StringsKt.startsWith(url, "https://", true) || StringsKt.startsWith(url, "http://", true)) {
                    try {
                        userCenterActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Throwable e) {
                    }
                }
                return;
            case 9:
                userCenterActivity.startActivity(new Intent(userCenterActivity, NoticesActivity.class));
                return;
            case 10:
                userCenterActivity.startActivity(new Intent(userCenterActivity, ChangePasswordActivity.class));
                return;
            case 11:
                userCenterActivity.startActivity(new Intent(userCenterActivity, AboutActivity.class));
                return;
            case 12:
                ThemeMode current = userCenterActivity.getUiStore().getMode();
                // Two-way toggle: only ForceLight becomes ForceDark; ForceDark or any other stored
                // mode becomes ForceLight.
                ThemeMode light = ThemeMode.ForceLight;
                ThemeMode next;
                if (current == light) {
                    next = ThemeMode.ForceDark;
                } else {
                    next = light;
                }
                // The store is written before updateThemeText runs and before the global night
                // mode is set.
                userCenterActivity.getUiStore().setMode(next);
                userCenterActivity.updateThemeText();
                // 2 is MODE_NIGHT_YES for ForceDark and 1 is MODE_NIGHT_NO for ForceLight;
                // setDefaultNightMode applies to the whole app process.
                AppCompatDelegate.setDefaultNightMode(next != light ? 2 : 1);
                return;
            case 13:
                if (UserRepository.getSession() != null) {
                    userCenterActivity.startActivity(new Intent(userCenterActivity, AccountDetailActivity.class));
                } else {
                    Intent intent = new Intent(userCenterActivity, LoginActivity.class).putExtra("auth_mode", "result");
                    userCenterActivity.loginLauncher.launch(intent);
                }
                return;
            default:
                // Any actionId outside 0 to 13 clears the stored session and closes the screen.
                UserRepository.clearSession();
                userCenterActivity.finish();
                return;
        }
    }
}
