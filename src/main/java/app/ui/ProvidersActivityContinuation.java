/*
 * Suspension state for ProvidersActivity.main. Because the channel iterator and the provider list
 * are saved, a loop over the channel can suspend and continue where it stopped. invokeSuspend
 * records the result, marks label, and calls main again with this frame.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.channels.ChannelIterator;

import com.github.kr328.clash.advanced.ProvidersActivity;

import java.util.List;

import app.events.ProvidersViewModel;

/**
 * Saves main()'s locals, including the channel iterator, so a loop resumes at its position.
 */
public final class ProvidersActivityContinuation extends ContinuationImpl {
    public ProvidersActivity activity;
    public List providers;
    public ProvidersViewModel viewModel;
    public ChannelIterator iterator;
    public Object result;
    public int label;
    public final ProvidersActivity this$0;

    public ProvidersActivityContinuation(ProvidersActivity providersActivity, Continuation completion) {
        super(completion);
        this.this$0 = providersActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit changes; the lower bits of label still name the step to continue from.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.main(this);
    }
}
