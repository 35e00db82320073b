package app.ui;

import com.github.kr328.clash.advanced.ProvidersActivity;

import java.util.List;

import app.events.ProvidersViewModel;

/**
 * Saves main()'s locals, including the K4.h iterator, so a loop resumes at its position.
 */
public final class ProvidersActivityContinuation extends s4.c_2 {
    public ProvidersActivity activity;
    public List providers;
    public ProvidersViewModel viewModel;
    public K4.h iterator;
    public Object result;
    public int label;
    public final ProvidersActivity this$0;

    public ProvidersActivityContinuation(ProvidersActivity providersActivity, s4.c_2 completion) {
        this.this$0 = providersActivity;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.main(this);
    }
}
