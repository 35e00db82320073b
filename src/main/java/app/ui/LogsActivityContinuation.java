/*
 * Saved state for LogsActivity.main across its suspensions: the fields hold its locals and the
 * resume point. When resumed, invokeSuspend stores the result and calls main again with this same
 * object.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.github.kr328.clash.advanced.LogsActivity;

import app.design.LogsViewModel;

public final class LogsActivityContinuation extends ContinuationImpl {
    public LogsActivity activity;
    public LogsViewModel viewModel;
    public Object result;
    public int label;
    public final LogsActivity this$0;

    public LogsActivityContinuation(LogsActivity logsActivity, Continuation completion) {
        super(completion);
        this.this$0 = logsActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit and keeps the low bits that hold the step. The set bit lets main tell
        // a resumption from a fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.main(this);
    }
}
