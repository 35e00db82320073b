/*
 * Holds ProfileManagerProxy.queryProfiles across suspension, keeping its step index, Parcels and
 * resumed value, and re-enters it with itself when a result arrives.
 */
package app.remote;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.os.Parcel;

/**
 * Continuation for ProfileManagerProxy.queryProfiles
 */
public final class QueryProfilesContinuation extends ContinuationImpl {

    public Parcel replyParcel;
    public Parcel dataParcel;
    public int state;

    public Object result;

    public final ProfileManagerProxy owner;

    public QueryProfilesContinuation(
            ProfileManagerProxy owner,
            Continuation parent) {
        super(parent);
        this.owner = owner;
    }

    public final Object invokeSuspend(Object message) {
        result = message;
        // With the sign bit set, the owner treats this call as a resume.
        state |= 0x80000000;
        return owner.queryProfiles(
                this);
    }
}
