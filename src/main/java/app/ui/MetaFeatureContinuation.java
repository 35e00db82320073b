/*
 * Suspension state for MetaFeatureSettingsActivity.main. activity and viewModel survive
 * suspensions, label records the step, and resuming stores the incoming result and hands this
 * frame back to main.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.github.kr328.clash.advanced.MetaFeatureSettingsActivity;

import app.design.MetaFeatureViewModel;

public final class MetaFeatureContinuation extends ContinuationImpl {
    public MetaFeatureSettingsActivity activity;
    public MetaFeatureViewModel viewModel;
    public Object result;
    public int label;
    public final MetaFeatureSettingsActivity this$0;

    public MetaFeatureContinuation(MetaFeatureSettingsActivity metaFeatureSettingsActivity, Continuation completion) {
        super(completion);
        this.this$0 = metaFeatureSettingsActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit is added on top of the saved step number so that main treats this call as a
        // resumption.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.main(this);
    }
}
