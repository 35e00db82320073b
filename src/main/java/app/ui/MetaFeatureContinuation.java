package app.ui;

import com.github.kr328.clash.advanced.MetaFeatureSettingsActivity;

import app.design.MetaFeatureViewModel;

/**
 * Saves main()'s locals across suspensions.
 */
public final class MetaFeatureContinuation extends s4.c_2 {
    public MetaFeatureSettingsActivity activity;
    public MetaFeatureViewModel viewModel;
    public Object result;
    public int label;
    public final MetaFeatureSettingsActivity this$0;

    public MetaFeatureContinuation(MetaFeatureSettingsActivity metaFeatureSettingsActivity, s4.c_2 completion) {
        this.this$0 = metaFeatureSettingsActivity;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells main this is a resumed call.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.main(this);
    }
}
