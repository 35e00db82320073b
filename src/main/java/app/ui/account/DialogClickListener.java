/*
 * Runs the confirm action of three dialogs, picked by actionId and fed by the untyped data field:
 * 0 removes a list of devices, 1 removes one Device, and any other value opens a File as an APK
 * install. Each branch casts target and data without checks, so callers must pair them correctly.
 */
package app.ui.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.github.kr328.clash.MainActivity;
import com.github.kr328.clash.feature.profile.DevicesActivity;

import app.model.Device;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int actionId;
    public final AppCompatActivity target;
    public final Object data;


    public DialogClickListener(AppCompatActivity target, Object data, int i) {
        this.actionId = i;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int i = this.actionId;
        AppCompatActivity target = this.target;
        Object data = this.data;
        switch (i) {
            case 0:
                ((DevicesActivity) target).removeDevices((ArrayList) data);
                return;
            case 1:
                // Wrapping the one Device in a list lets both removal actions share removeDevices.
                List devices = Collections.singletonList((Device) data);
                ((DevicesActivity) target).removeDevices(devices);
                return;
            default:
                Context context = (MainActivity) target;
                File file = (File) data;
                try {
                    // The authority is the package name plus ".fileprovider", so a provider with
                    // that authority must be declared, or getUriForFile throws and the catch below
                    // runs.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // Flag 1 grants the receiving app read access to the content URI; 268435456 is
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(1);
                    intent.addFlags(268435456);
                    context.startActivity(intent);
                } catch (Throwable e) {
                    // Any failure, such as no app handling the install intent, shows a long toast
                    // with the exception message appended.
                    Toast.makeText(context, "\u56de\u9000\u5931\u8d25\uff1a" + e.getMessage(), 1).show();
                }
                return;
        }
    }
}
