/*
 * Copies content between two URIs through a ContentResolver by running CopyUriLambda on the IO
 * dispatcher, as one step of a coroutine continuation.
 */
package app.common;

import android.content.ContentResolver;
import android.net.Uri;

import app.coroutine.Builders;
import app.coroutine2.ArityContinuationImpl;
import app.update.CopyUriLambda;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public abstract class ContentUriCopier {

    public static final Object copyContent(ContentResolver contentResolver, Uri uri, Uri uri2, ArityContinuationImpl arityContinuationImpl) {
        CoroutineDispatcher defaultContext = Dispatchers.getDefault();
        Object result = Builders.runInContext(Dispatchers.getIO(), new CopyUriLambda(contentResolver, uri, uri2, null), arityContinuationImpl);
        // If the work suspended, the suspension marker is passed up so the caller suspends too;
        // otherwise the copy has finished and Unit is returned.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
