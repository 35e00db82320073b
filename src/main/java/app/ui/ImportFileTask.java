/*
 * Copies the content behind a Uri into a file with the given name inside the app's "clash" files
 * directory. The copied byte count is the result, as a Long. When the resolver returns no stream
 * the result is null and an empty file is left behind. Both streams are closed on every path.
 * Checked exceptions escape through sneakyThrow.
 */
package app.ui;

import android.net.Uri;

import com.github.kr328.clash.advanced.MetaFeatureSettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ImportFileTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Long>, Object> {
    public final MetaFeatureSettingsActivity activity;
    public final String name;
    /**
     * Source of the data; it is opened through the activity's ContentResolver.
     */
    public final Uri uri;

    public ImportFileTask(MetaFeatureSettingsActivity metaFeatureSettingsActivity, String str, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.activity = metaFeatureSettingsActivity;
        this.name = str;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new ImportFileTask(this.activity, this.name, this.uri, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Long> continuation) {
        return ((ImportFileTask) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            // The "clash" directory must already exist, or FileOutputStream throws. name is joined
            // to it as given.
            File file = new File(FilesKt.resolve(this.activity.getFilesDir(), "clash"), this.name);
            InputStream openInputStream2 = this.activity.getContentResolver().openInputStream(this.uri);
            Long l7;
            try {
                // Opening the output creates the file or truncates an existing one, before the
                // input is checked for null.
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                l7 = null;
                if (openInputStream2 != null) {
                    try {
                        // Copies with an 8192-byte buffer. The returned count covers every byte
                        // written, so for example a 20000-byte source gives 20000.
                        l7 = new Long(ByteStreamsKt.copyTo(openInputStream2, fileOutputStream, 8192));
                    } catch (Throwable th2) {
                        try {
                            // The output is closed with th2 attached, so a close failure is added
                            // as suppressed rather than replacing the original error.
                            throw th2;
                        } finally {
                            CloseableKt.closeFinally(fileOutputStream, th2);
                        }
                    }
                }
                // Normal path: closes the output once the copy has finished.
                CloseableKt.closeFinally(fileOutputStream, null);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    // Closes the input, which may be null, and keeps th as the primary error.
                    CloseableKt.closeFinally(openInputStream2, th);
                }
            }
            CloseableKt.closeFinally(openInputStream2, null);
            return l7;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them, as the Kotlin caller expects.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
