/*
 * Carries ProfileManagerProxy.updateProfile, which completes with Unit, across suspension by
 * keeping its step label, Parcels and resumed value, then re-enters it with itself.
 */
package app.remote;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.os.Parcel;

/**
 * Continuation for ProfileManagerProxy.updateProfile
 */
public final class UpdateProfileContinuation extends ContinuationImpl {

    public Parcel replyParcel;
    public Parcel dataParcel;
    public int label;

    public Object result;

    public final ProfileManagerProxy owner;

    public UpdateProfileContinuation(
            ProfileManagerProxy owner,
            Continuation parent) {
        super(parent);
        this.owner = owner;
    }

    public final Object invokeSuspend(Object message) {
        result = message;
        // The OR-ed sign bit signals a resume while the step number stays in the low bits.
        label |= 0x80000000;
        return owner.updateProfile(
                null,
                this);
    }
}
