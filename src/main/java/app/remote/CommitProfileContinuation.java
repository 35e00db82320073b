package app.remote;

import android.os.Parcel;

/**
 * Continuation for ProfileManagerProxy.commitProfile
 */
public final class CommitProfileContinuation extends s4.c_2 {

    public Parcel replyParcel;
    public Parcel dataParcel;
    public int state;

    public Object result;

    public final ProfileManagerProxy owner;

    public CommitProfileContinuation(
            ProfileManagerProxy owner,
            s4.c_2 parent) {
        super(parent);
        this.owner = owner;
    }

    public final Object invokeSuspend(Object message) {
        result = message;
        // Sets only the sign bit of state and keeps the low 31 bits, before commitProfile is
        // re-entered with a null uuid.
        state |= 0x80000000;
        return owner.commitProfile(
                null,
                this);
    }
}
