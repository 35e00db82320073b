package app.coroutine2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Kotlin's ContinuationImpl (the frame of a suspend lambda that runs in its completion's context), opened to the app's Kotlin code. */
public abstract class LambdaContinuationBase extends ContinuationImpl {
    public LambdaContinuationBase(Continuation<Object> completion) {
        super(completion);
    }
}
