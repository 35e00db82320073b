package app.remote;

import android.os.Parcel;

/**
 * Continuation for ProfileManagerProxy.fetchProfile
 */
public final class FetchProfileContinuation extends s4.c_2 {

    public Parcel replyParcel;
    public Parcel dataParcel;
    public int state;

    public Object result;

    public final ProfileManagerProxy owner;

    public FetchProfileContinuation(
            ProfileManagerProxy owner,
            s4.c_2 parent) {
        super(parent);
        this.owner = owner;
    }

    public final Object invokeSuspend(Object message) {
        result = message;
        // Sets only the sign bit of state and keeps the low 31 bits, before fetchProfile is
        // re-entered with null uuid and observer.
        state |= 0x80000000;
        return owner.fetchProfile(
                null,
                null,
                this);
    }
}
