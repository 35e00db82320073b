/*
 * Copies the content behind one content URI to another through a ContentResolver as a coroutine
 * body and returns the number of bytes copied. invoke builds a fresh copy through create and runs
 * invokeSuspend. Both streams are closed on success and on failure. Any error, checked or not,
 * leaves through rethrowUnchecked.
 */
package app.update;

import app.common.ResultUnwrapper;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class CopyUriLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ContentResolver resolver;
    public final Uri source;
    public final Uri target;

    public CopyUriLambda(ContentResolver contentResolver, Uri uri, Uri uri2, Continuation continuation) {
        super(2, continuation);
        this.resolver = contentResolver;
        this.source = uri;
        this.target = uri2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        Uri uri = this.source;
        Uri uri2 = this.target;
        return new CopyUriLambda(this.resolver, uri, uri2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CopyUriLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            ResultUnwrapper.unwrap(obj);
            InputStream openInputStream = resolver.openInputStream(this.source);
            // openInputStream can return null instead of throwing, so null is turned into a
            // FileNotFoundException that names the URI.
            if (openInputStream == null) {
                throw new FileNotFoundException(this.source + " not found");
            }
            Long l;
            try {
                // Mode "rwt" opens the target for read-write with truncation, so any old content
                // is cleared before the copy.
                OutputStream openOutputStream = resolver.openOutputStream(this.target, "rwt");
                if (openOutputStream == null) {
                    throw new FileNotFoundException(this.target + " not found");
                }
                long copied;
                try {
                    // Copies in 8192-byte chunks until end of input and returns the total as a
                    // long. For example, a 20000-byte source takes three reads and returns 20000.
                    copied = ByteStreamsKt.copyTo(openInputStream, openOutputStream, 8192);
                } catch (Throwable th) {
                    // The output is closed before the error is rethrown, with any close error
                    // added to the original as suppressed. The outer catch then closes the input
                    // the same way.
                    CloseableKt.closeFinally(openOutputStream, th);
                    throw th;
                }
                CloseableKt.closeFinally(openOutputStream, null);
                l = new Long(copied);
            } catch (Throwable th) {
                CloseableKt.closeFinally(openInputStream, th);
                throw th;
            }
            CloseableKt.closeFinally(openInputStream, null);
            // The count is boxed in a Long because invokeSuspend returns Object.
            return l;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the compiler requires no throws
        // clause. The cast does not check the type at run time and the original throwable is
        // thrown unchanged.
        throw (T) thrown;
    }
}
