package app.coroutine2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;

/** Kotlin's BaseContinuationImpl (a suspend frame that resumes its completion), opened to the app's Kotlin code. */
public abstract class ContinuationBase extends BaseContinuationImpl {
    public ContinuationBase(Continuation<Object> completion) {
        super(completion);
    }
}
