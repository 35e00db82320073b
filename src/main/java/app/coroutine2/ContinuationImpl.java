package app.coroutine2;

import kotlin.coroutines.Continuation;

/**
 * Kotlin's ContinuationImpl (the frame of a suspend call, run in its completion's context), opened
 * to the app's Java and Kotlin frames.
 */
public abstract class ContinuationImpl extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ContinuationImpl(Continuation<Object> completion) {
        super(completion);
    }
}
