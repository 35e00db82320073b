/*
 * Keeps the state of ProfileManagerProxy.deleteProfile between suspension and resume; the resumed
 * value lands in result and the call is re-entered with this continuation.
 */
package app.remote;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.os.Parcel;

/**
 * Continuation for ProfileManagerProxy.deleteProfile
 */
public final class DeleteProfileContinuation extends ContinuationImpl {

    public int label;
    public Parcel replyParcel;
    public Parcel dataParcel;

    public Object result;

    public final ProfileManagerProxy owner;

    public DeleteProfileContinuation(
            ProfileManagerProxy owner,
            Continuation parent) {
        super(parent);
        this.owner = owner;
    }

    public final Object invokeSuspend(Object message) {
        result = message;
        // OR-ing in the sign bit leaves the lower step bits intact while marking the entry as a
        // resume.
        label |= 0x80000000;
        return owner.deleteProfile(
                null,
                this);
    }
}
