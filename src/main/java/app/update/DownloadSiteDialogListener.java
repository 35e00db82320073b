package app.update;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public final class DownloadSiteDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final AppUpdateInfo entry;
    public final g.j_2 owner;

    public DownloadSiteDialogListener(g.j_2 activityRef, AppUpdateInfo appUpdateInfo, int i) {
        this.action = i;
        this.owner = activityRef;
        this.entry = appUpdateInfo;
    }

    /**
     * Same as the other constructor, with the first two arguments swapped.
     */
    public DownloadSiteDialogListener(AppUpdateInfo appUpdateInfo, g.j_2 activityRef, int i) {
        this.action = i;
        this.entry = appUpdateInfo;
        this.owner = activityRef;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppUpdateInfo appUpdateInfo = this.entry;
        g.j_2 activityRef = this.owner;
        // Action 0 launches UpdateInstaller. Actions 1 and 2 both report download_site_opened and
        // open the site URL. Any other value copies the URL to the clipboard.
        switch (this.action) {
            case 0:
                I4.z_2.p(androidx.lifecycle.K_2.b(activityRef), null, new UpdateInstaller(appUpdateInfo, activityRef, null), 3);
                return;
            case 1:
                AppUpdateInfo appUpdateInfo2 = this.entry;
                N4.d_2 dispatcher = I4.I_2.a;
                // The report is launched and not waited on, so the chooser opens straight away.
                I4.z_2.p(I4.z_2.b(N4.c_2.J), null, new UpdateReporter("download_site_opened", appUpdateInfo2, null, null, null), 3);
                // The chooser lets the user pick which app opens the URL instead of using a set
                // default.
                this.owner.startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW", Uri.parse(appUpdateInfo2.downloadSiteUrl)), null));
                return;
            case 2:
                AppUpdateInfo appUpdateInfo3 = this.entry;
                N4.d_2 dispatcher2 = I4.I_2.a;
                I4.z_2.p(I4.z_2.b(N4.c_2.J), null, new UpdateReporter("download_site_opened", appUpdateInfo3, null, null, null), 3);
                this.owner.startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW", Uri.parse(appUpdateInfo3.downloadSiteUrl)), null));
                return;
            default:
                Object systemService = this.owner.getSystemService("clipboard");
                ((ClipboardManager) systemService).setPrimaryClip(ClipData.newPlainText("download_site_url", this.entry.downloadSiteUrl));
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this.owner, "\u4e0b\u8f7d\u7ad9\u70b9\u94fe\u63a5\u5df2\u590d\u5236", 0).show();
                return;
        }
    }
}
