package app.update;

import app.common.ResultUnwrapper;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.Unit;

public final class CopyUriLambda extends s4.i_2 implements z4.p_2 {
    public final ContentResolver resolver;
    public final Uri source;
    public final Uri target;

    public CopyUriLambda(ContentResolver contentResolver, Uri uri, Uri uri2, q4.d_2 continuation) {
        super(2, continuation);
        this.resolver = contentResolver;
        this.source = uri;
        this.target = uri2;
    }

    @Override
    public final q4.d_2 create(Object obj, q4.d_2 continuation) {
        Uri uri = this.source;
        Uri uri2 = this.target;
        return new CopyUriLambda(this.resolver, uri, uri2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CopyUriLambda) create((I4.x_2) obj, (q4.d_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Copies all bytes from source to target and returns the count as a Long. Both streams are
     * closed on success and on failure.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            ResultUnwrapper.unwrap(obj);
            InputStream openInputStream = resolver.openInputStream(this.source);
            // A null stream becomes a FileNotFoundException, so callers see the same error type
            // for both ends.
            if (openInputStream == null) {
                throw new FileNotFoundException(this.source + " not found");
            }
            Long l;
            try {
                // Mode "rwt" truncates the target, so a shorter source leaves none of the old
                // bytes behind.
                OutputStream openOutputStream = resolver.openOutputStream(this.target, "rwt");
                if (openOutputStream == null) {
                    throw new FileNotFoundException(this.target + " not found");
                }
                long copied;
                try {
                    copied = J2.o_2.a(openInputStream, openOutputStream);
                } catch (Throwable th) {
                    // The output stream is closed before the error propagates. The input stream is
                    // handled the same way below.
                    J2.p_2.a(openOutputStream, th);
                    throw th;
                }
                J2.p_2.a(openOutputStream, null);
                l = new Long(copied);
            } catch (Throwable th) {
                J2.p_2.a(openInputStream, th);
                throw th;
            }
            J2.p_2.a(openInputStream, null);
            return l;
        } catch (Throwable undeclared) {
            // Lets checked exceptions leave invokeSuspend without being wrapped.
            throw rethrowUnchecked(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
