/*
 * Task behind the crash screen's buttons: kind 0 relaunches the app and any other kind only closes
 * it; both finish the activity and kill the current process.
 */
package io.crashreport;

import android.content.Intent;

import kotlin.Unit;

import app.functions.Task;

public final class CrashExitAction implements Task {
    public final int kind;
    public final CrashFriendlyActivity activity;

    @Override
    public final Object call() {
        switch (kind) {
            case 0:
                CrashFriendlyActivity crashFriendlyActivity = activity;
                // getLaunchIntentForPackage returns null when the package has no launch activity;
                // then no restart happens and this branch ends like the exit branch.
                Intent intent = crashFriendlyActivity.getPackageManager().getLaunchIntentForPackage(crashFriendlyActivity.getPackageName());
                if (intent != null) {
                    // NEW_TASK with CLEAR_TASK starts the launch activity in a fresh task with the
                    // old back stack cleared.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                if (intent != null) {
                    crashFriendlyActivity.startActivity(intent);
                }
                crashFriendlyActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                return Unit.INSTANCE;
            default:
                CrashFriendlyActivity crashFriendlyActivity2 = activity;
                crashFriendlyActivity2.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                return Unit.INSTANCE;
        }
    }

    public CrashExitAction(CrashFriendlyActivity crashFriendlyActivity, int i) {
        this.kind = i;
        this.activity = crashFriendlyActivity;
    }
}
