/*
 * Reads character input fully, either as a list of lines or as one string, through an 8 KB buffer.
 * readLines closes the BufferedReader it creates, which also closes the given InputStreamReader;
 * readAllText leaves its reader open.
 */
package app.analytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.io.TextStreamsKt;

public abstract class TextReaders {
    public static final ArrayList readLines(InputStreamReader inputStreamReader) {
        ArrayList arrayList = new ArrayList();
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
        try {
            Iterator it = TextStreamsKt.lineSequence(bufferedReader).iterator();
            while (it.hasNext()) {
                arrayList.add((String) it.next());
            }
            Unit unit = Unit.INSTANCE;
        } catch (Throwable e) {
            // On failure the reader is closed with the error as cause, so any close error becomes
            // suppressed and the original error is rethrown.
            CloseableUtils.closeSuppressed(bufferedReader, e);
            throw e;
        }
        // On success there is no cause, so a close error is thrown directly.
        CloseableUtils.closeSuppressed(bufferedReader, null);
        return arrayList;
    }

    public static final String readAllText(Reader reader) throws IOException {
        StringWriter stringWriter = new StringWriter();
        char[] buffer = new char[8192];
        int read = reader.read(buffer);
        while (read >= 0) {
            stringWriter.write(buffer, 0, read);
            read = reader.read(buffer);
        }
        return stringWriter.toString();
    }
}
