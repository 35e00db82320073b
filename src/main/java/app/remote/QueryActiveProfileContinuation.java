/*
 * Keeps the suspended state of ProfileManagerProxy.queryActiveProfile, including the Parcels and
 * resumed value, and resumes it by calling queryActiveProfile with itself, the method's only
 * argument.
 */
package app.remote;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.os.Parcel;

/**
 * Continuation for ProfileManagerProxy.queryActiveProfile
 */
public final class QueryActiveProfileContinuation extends ContinuationImpl {

    public Parcel replyParcel;
    public Parcel dataParcel;
    public int state;

    public Object result;

    public final ProfileManagerProxy owner;

    public QueryActiveProfileContinuation(
            ProfileManagerProxy owner,
            Continuation parent) {
        super(parent);
        this.owner = owner;
    }

    public final Object invokeSuspend(Object message) {
        result = message;
        // The sign bit marks the call as a resume instead of a new query.
        state |= 0x80000000;
        return owner.queryActiveProfile(
                this);
    }
}
