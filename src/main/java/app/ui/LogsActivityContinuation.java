package app.ui;

import com.github.kr328.clash.advanced.LogsActivity;

import app.design.LogsViewModel;

/**
 * Saves main()'s locals between suspensions.
 */
public final class LogsActivityContinuation extends s4.c_2 {
    public LogsActivity activity;
    public LogsViewModel viewModel;
    public Object result;
    public int label;
    public final LogsActivity this$0;

    public LogsActivityContinuation(LogsActivity logsActivity, s4.c_2 completion) {
        this.this$0 = logsActivity;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumed call for main.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.main(this);
    }
}
