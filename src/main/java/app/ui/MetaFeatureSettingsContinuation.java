/*
 * Suspension state for the static MetaFeatureSettingsActivity.importFile. The activity, cursor and
 * name it works with are kept in fields between suspensions. Resuming re-enters importFile with
 * this frame.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.database.Cursor;

import com.github.kr328.clash.advanced.MetaFeatureSettingsActivity;

public final class MetaFeatureSettingsContinuation extends ContinuationImpl {
    public MetaFeatureSettingsActivity activity;
    public Cursor cursor;
    public String name;
    public Object result;
    public int label;
    public final MetaFeatureSettingsActivity this$0;

    public MetaFeatureSettingsContinuation(MetaFeatureSettingsActivity metaFeatureSettingsActivity, Continuation completion) {
        super(completion);
        this.this$0 = metaFeatureSettingsActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Both non-continuation arguments are null on re-entry, so on resumption the frame's saved
        // fields are what remain available.
        return MetaFeatureSettingsActivity.importFile(this.this$0, null, null, this);
    }
}
