/*
 * Handles the dialog about installs from unknown sources. Action 0 closes the app's activities,
 * and any other action opens the system screen for allowing this app to install packages.
 */
package app.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

public final class UnknownSourcesDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final AppCompatActivity activity;

    public UnknownSourcesDialogListener(int i, AppCompatActivity activityRef) {
        this.action = i;
        this.activity = activityRef;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppCompatActivity activityRef = this.activity;
        switch (this.action) {
            case 0:
                // finishAffinity finishes this activity and every activity below it in the task
                // with the same affinity.
                activityRef.finishAffinity();
                return;
            default:
                Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                // The "package:" URI opens the setting for this app only, not the list of all
                // apps.
                intent.setData(Uri.parse("package:" + activityRef.getPackageName()));
                activityRef.startActivity(intent);
                return;
        }
    }
}
