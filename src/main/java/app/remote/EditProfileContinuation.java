/*
 * Holds the suspended state of ProfileManagerProxy.editProfile, the five-argument edit call, and
 * drives its resume by calling editProfile back with itself.
 */
package app.remote;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.os.Parcel;

/**
 * Continuation for ProfileManagerProxy.editProfile
 */
public final class EditProfileContinuation extends ContinuationImpl {

    public Parcel replyParcel;
    public Parcel dataParcel;
    public int state;

    public Object result;

    public final ProfileManagerProxy owner;

    public EditProfileContinuation(
            ProfileManagerProxy owner,
            Continuation parent) {
        super(parent);
        this.owner = owner;
    }

    public final Object invokeSuspend(Object message) {
        result = message;
        // The sign bit marks a resume, and the owner's step index stays in the low bits of state.
        state |= 0x80000000;
        return owner.editProfile(
                null,
                null,
                null,
                0,
                this);
    }
}
