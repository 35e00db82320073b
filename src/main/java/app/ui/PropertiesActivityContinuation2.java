/*
 * Suspension state for the static PropertiesActivity.handleDesign, keeping the activity and view
 * model between suspensions. On resume it records the result and calls handleDesign again with
 * this frame.
 */
package app.ui;

import app.coroutine2.ContinuationImpl;

import com.github.kr328.clash.advanced.PropertiesActivity;

import kotlin.coroutines.Continuation;

import app.events.ProfileEditViewModel;

public final class PropertiesActivityContinuation2 extends ContinuationImpl {
    public PropertiesActivity activity;
    public ProfileEditViewModel viewModel;
    public Object result;
    public int label;
    public final PropertiesActivity this$0;

    public PropertiesActivityContinuation2(PropertiesActivity propertiesActivity, Continuation completion) {
        super(completion);
        this.this$0 = propertiesActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // null stands in for the middle argument on re-entry; the data handleDesign needs must
        // come from this frame's fields.
        return PropertiesActivity.handleDesign(this.this$0, null, this);
    }
}
