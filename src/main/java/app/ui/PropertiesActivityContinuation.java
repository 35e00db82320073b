/*
 * Suspension state for PropertiesActivity.main, built on the app.coroutine2 ContinuationImpl. It
 * keeps two activity references, a UUID and a ProfileEditViewModel between suspensions. Resuming
 * stores the result, flags label and re-enters main.
 */
package app.ui;

import app.coroutine2.ContinuationImpl;

import com.github.kr328.clash.advanced.PropertiesActivity;

import kotlin.coroutines.Continuation;

import java.util.UUID;

import app.events.ProfileEditViewModel;

public final class PropertiesActivityContinuation extends ContinuationImpl {
    public PropertiesActivity activity;
    public UUID uuid;
    public ProfileEditViewModel viewModel;
    public PropertiesActivity pendingActivity;
    public Object result;
    public int label;
    public final PropertiesActivity this$0;

    public PropertiesActivityContinuation(PropertiesActivity propertiesActivity, Continuation completion) {
        super(completion);
        this.this$0 = propertiesActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags label with the sign bit so main resumes at the saved step instead of starting
        // over.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.main(this);
    }
}
