/*
 * Holds the suspended state of ProfileManagerImpl.validateConfig, a single-argument suspending
 * check, and on resume calls validateConfig again with itself to continue it.
 */
package app.remote;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.os.Parcel;

/**
 * Continuation for ProfileManagerImpl.validateConfig
 */
public final class ValidateConfigContinuation extends ContinuationImpl {

    public Parcel replyParcel;
    public Parcel dataParcel;
    public int state;

    public Object result;

    public final ProfileManagerImpl owner;

    public ValidateConfigContinuation(
            ProfileManagerImpl owner,
            Continuation parent) {
        super(parent);
        this.owner = owner;
    }

    public final Object invokeSuspend(Object message) {
        result = message;
        // Setting the sign bit lets the owner tell this resume apart from a fresh validation.
        state |= 0x80000000;
        return owner.validateConfig(
                null,
                this);
    }
}
