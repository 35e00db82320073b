/*
 * Handles a button in the update dialog, picked by the action code. Action 0 starts the installer
 * in the activity's lifecycle scope. Actions 1 and 2 log an event and open the download site in a
 * browser chooser. Any other code copies the site URL to the clipboard.
 */
package app.update;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class DownloadSiteDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final AppUpdateInfo entry;
    public final AppCompatActivity owner;

    /**
     * The two constructors differ only in parameter order and fill the same three fields.
     */
    public DownloadSiteDialogListener(AppCompatActivity activityRef, AppUpdateInfo appUpdateInfo, int i) {
        this.action = i;
        this.owner = activityRef;
        this.entry = appUpdateInfo;
    }

    public DownloadSiteDialogListener(AppUpdateInfo appUpdateInfo, AppCompatActivity activityRef, int i) {
        this.action = i;
        this.entry = appUpdateInfo;
        this.owner = activityRef;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppUpdateInfo appUpdateInfo = this.entry;
        AppCompatActivity activityRef = this.owner;
        switch (this.action) {
            case 0:
                // lifecycleScope ties the install to the activity, so the install is cancelled
                // when the activity is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activityRef), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new UpdateInstaller(appUpdateInfo, activityRef).install(continuation));
                return;
            case 1:
                AppUpdateInfo appUpdateInfo2 = this.entry;
                CoroutineDispatcher dispatcher = Dispatchers.getIO();
                // The event is sent on a new, unowned IO scope, so it is not cancelled with the
                // activity. The browser opens at once without waiting for it.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(dispatcher), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> UpdateEventsKt.reportUpdateEvent("download_site_opened", appUpdateInfo2, null, null, continuation));
                // createChooser with a null title shows the system picker even when a default
                // browser is set.
                this.owner.startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW", Uri.parse(appUpdateInfo2.getDownloadSiteUrl())), null));
                return;
            case 2:
                AppUpdateInfo appUpdateInfo3 = this.entry;
                CoroutineDispatcher dispatcher2 = Dispatchers.getIO();
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(dispatcher2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> UpdateEventsKt.reportUpdateEvent("download_site_opened", appUpdateInfo3, null, null, continuation));
                this.owner.startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW", Uri.parse(appUpdateInfo3.getDownloadSiteUrl())), null));
                return;
            default:
                // Any action other than 0 to 2 ends up here, under the "download_site_url" label.
                Object systemService = this.owner.getSystemService("clipboard");
                ((ClipboardManager) systemService).setPrimaryClip(ClipData.newPlainText("download_site_url", this.entry.getDownloadSiteUrl()));
                // The final 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this.owner, "\u4e0b\u8f7d\u7ad9\u70b9\u94fe\u63a5\u5df2\u590d\u5236", 0).show();
                return;
        }
    }
}
