/*
 * Adapts a Task to View.OnClickListener so a click runs the task; CrashFriendlyActivity.makeButton
 * creates one with kind 0 for each button.
 */
package io.crashreport;

import android.view.View;

import app.functions.Task;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Task action;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                action.call();
                return;
            default:
                action.call();
                return;
        }
    }

    public ActionClickListener(Task task, int i) {
        this.kind = i;
        this.action = task;
    }
}
