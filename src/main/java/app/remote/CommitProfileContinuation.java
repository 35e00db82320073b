/*
 * Keeps the step index, Parcels and resumed value of ProfileManagerProxy.commitProfile while it is
 * suspended, and resumes it by calling commitProfile with itself as continuation.
 */
package app.remote;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.os.Parcel;

/**
 * Continuation for ProfileManagerProxy.commitProfile
 */
public final class CommitProfileContinuation extends ContinuationImpl {

    public Parcel replyParcel;
    public Parcel dataParcel;
    public int state;

    public Object result;

    public final ProfileManagerProxy owner;

    public CommitProfileContinuation(
            ProfileManagerProxy owner,
            Continuation parent) {
        super(parent);
        this.owner = owner;
    }

    public final Object invokeSuspend(Object message) {
        result = message;
        // The high bit marks the entry as a resume, so the owner can continue from this object's
        // saved fields.
        state |= 0x80000000;
        return owner.commitProfile(
                null,
                this);
    }
}
