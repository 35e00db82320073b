/*
 * Suspension state for ProfileManagerProxy.queryProfileDetail, which yields one Profile under the
 * ProfileManager contract; on resume it re-enters that method with itself as continuation.
 */
package app.remote;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.os.Parcel;

/**
 * Continuation for ProfileManagerProxy.queryProfileDetail
 */
public final class QueryProfileDetailContinuation extends ContinuationImpl {

    public Parcel replyParcel;
    public Parcel dataParcel;
    public int state;

    public Object result;

    public final ProfileManagerProxy owner;

    public QueryProfileDetailContinuation(
            ProfileManagerProxy owner,
            Continuation parent) {
        super(parent);
        this.owner = owner;
    }

    public final Object invokeSuspend(Object message) {
        result = message;
        // Setting the top bit of state flags this entry as a resume without disturbing the step
        // bits.
        state |= 0x80000000;
        return owner.queryProfileDetail(
                null,
                this);
    }
}
