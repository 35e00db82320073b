package app.ui;

import I2.W6;

import android.net.Uri;

import com.github.kr328.clash.advanced.MetaFeatureSettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import kotlin.Unit;

public final class ImportFileTask extends s4.i_2 implements z4.p_2 {
    public final MetaFeatureSettingsActivity activity;
    public final String name;
    public final Uri uri;

    public ImportFileTask(MetaFeatureSettingsActivity metaFeatureSettingsActivity, String str, Uri uri, q4.d_2 continuation) {
        this.activity = metaFeatureSettingsActivity;
        this.name = str;
        this.uri = uri;
        super(2, continuation);
    }

    @Override
    public final q4.d_2 create(Object obj, q4.d_2 continuation) {
        return new ImportFileTask(this.activity, this.name, this.uri, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ImportFileTask) create((I4.x_2) obj, (q4.d_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            W6.a(obj);
            // Written under files/clash with the given name. An existing file of that name is
            // overwritten.
            File file = new File(x4.h.g(this.activity.getFilesDir(), "clash"), this.name);
            // openInputStream may return null. The target file is still opened for writing, and
            // null is returned.
            InputStream openInputStream2 = this.activity.getContentResolver().openInputStream(this.uri);
            Long l7;
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                l7 = null;
                if (openInputStream2 != null) {
                    try {
                        // The copy result is the number of bytes written, returned as the task's
                        // value.
                        l7 = new Long(J2.o_2.a(openInputStream2, fileOutputStream));
                    } catch (Throwable th2) {
                        try {
                            throw th2;
                        } finally {
                            // The output stream is closed on both the failure and the normal path,
                            // before the input stream.
                            J2.p_2.a(fileOutputStream, th2);
                        }
                    }
                }
                J2.p_2.a(fileOutputStream, null);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    J2.p_2.a(openInputStream2, th);
                }
            }
            J2.p_2.a(openInputStream2, null);
            return l7;
        } catch (Throwable undeclared) {
            // Checked exceptions such as IOException pass to the caller unchanged.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them, as the Kotlin caller expects.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
