package app.common;

import android.content.ContentResolver;
import android.net.Uri;

import app.coroutine.Builders;
import app.coroutine.CoroutineDispatchers;
import app.coroutine2.ArityContinuationImpl;
import app.scheduling.IoContext;
import app.scheduling.SchedulerContext;
import app.update.CopyUriLambda;

import kotlin.Unit;

public abstract class ContentUriCopier {

    /**
     * Runs the copy on the IO context. It returns the suspension marker when suspended and Unit
     * once finished.
     */
    public static final Object copyContent(ContentResolver contentResolver, Uri uri, Uri uri2, ArityContinuationImpl arityContinuationImpl) {
        SchedulerContext defaultContext = CoroutineDispatchers.DEFAULT;
        Object result = Builders.runInContext(IoContext.INSTANCE, new CopyUriLambda(contentResolver, uri, uri2, null), arityContinuationImpl);
        // The suspension marker must be passed through unchanged so the caller's continuation
        // resumes later.
        return result == r4.a_2.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
