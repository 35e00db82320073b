package app.ui;

import com.github.kr328.clash.advanced.PropertiesActivity;

import app.events.ProfileEditViewModel;

/**
 * Saves handleDesign's locals across suspensions.
 */
public final class PropertiesActivityContinuation2 extends s4.c_2 {
    public PropertiesActivity activity;
    public ProfileEditViewModel viewModel;
    public Object result;
    public int label;
    public final PropertiesActivity this$0;

    public PropertiesActivityContinuation2(PropertiesActivity propertiesActivity, s4.c_2 completion) {
        this.this$0 = propertiesActivity;
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Nulls go in the other arguments because a resumed call reads them from this object.
        return PropertiesActivity.handleDesign(this.this$0, null, this);
    }
}
