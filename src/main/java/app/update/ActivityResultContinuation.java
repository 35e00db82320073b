package app.update;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.app.Activity;

public final class ActivityResultContinuation extends ContinuationImpl {
    public Activity activity;
    public String text;
    public Object result;
    public int label;
    public final AppUpdater updater;

    public ActivityResultContinuation(AppUpdater appUpdater, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.updater = appUpdater;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Keeps the resumed result and sets the sign bit of label before re-entering
        // handleAuthResult with the saved activity and token and this object as its state.
        this.label |= Integer.MIN_VALUE;
        return updater.handleAuthResult(this.activity, this.text, this);
    }
}
