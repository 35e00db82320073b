package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.github.kr328.clash.advanced.NetworkSettingsActivity;

import app.design.NetworkSettingsViewModel;

/**
 * Suspension state for NetworkSettingsActivity.main, holding the activity and view model across
 * suspensions. On resume it stores the result, flags label, and calls main again with itself.
 */
public final class NetworkSettingsContinuation extends ContinuationImpl {
    public NetworkSettingsActivity activity;
    public NetworkSettingsViewModel viewModel;
    public Object result;
    public int label;
    public final NetworkSettingsActivity this$0;

    public NetworkSettingsContinuation(NetworkSettingsActivity networkSettingsActivity, Continuation completion) {
        super(completion);
        this.this$0 = networkSettingsActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing Integer.MIN_VALUE sets only the sign bit, so the step number in the lower bits is
        // kept for main.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.main(this);
    }
}
