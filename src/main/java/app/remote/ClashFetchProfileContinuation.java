/*
 * Saves the suspended state of ProfileManagerImpl.fetchProfile, unlike FetchProfileContinuation,
 * which serves the proxy, and resumes it by calling fetchProfile again with itself.
 */
package app.remote;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.os.Parcel;

/**
 * Continuation for ProfileManagerImpl.fetchProfile
 */
public final class ClashFetchProfileContinuation extends ContinuationImpl {

    public Parcel replyParcel;
    public Parcel dataParcel;
    public int state;

    public Object result;

    public final ProfileManagerImpl owner;

    public ClashFetchProfileContinuation(
            ProfileManagerImpl owner,
            Continuation parent) {
        super(parent);
        this.owner = owner;
    }

    public final Object invokeSuspend(Object message) {
        // Keeps the resumed value, which may be a failure, and the next line flags the entry as a
        // resume by setting the sign bit of state.
        result = message;
        state |= 0x80000000;
        return owner.fetchProfile(
                null,
                null,
                this);
    }
}
