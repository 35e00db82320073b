/*
 * Keeps pending crash reports as JSON files in a crash_pending folder under the app's files
 * directory. savePendingReport trims the folder to make room, then writes one file named
 * fingerprint_timestamp.json. listPendingReports returns the .json files in the folder, sorted
 * with an OrderingByKind comparator. Both methods create the folder first, so a missing folder is
 * made rather than reported.
 */
package app.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.scroll.OrderingByKind;
import io.crashreport.model.CrashPayload;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

public abstract class CrashReportStorage {
    public static List listPendingReports(Context context) {
        File file = new File(context.getFilesDir(), "crash_pending");
        file.mkdirs();
        File[] listFiles = file.listFiles();
        // listFiles can still return null on an I/O error, which falls back to an empty list.
        if (listFiles == null) {
            return CollectionsKt.emptyList();
        }
        ArrayList arrayList = new ArrayList();
        for (File file2 : listFiles) {
            // Only regular files ending in .json are returned; subfolders and other files are
            // skipped.
            if (file2.isFile() && file2.getName().endsWith(".json")) {
                arrayList.add(file2);
            }
        }
        return CollectionsKt.sortedWith(arrayList, new OrderingByKind(9));
    }

    public static void savePendingReport(Context context, CrashPayload crashPayload, int maxPending) throws IOException {
        File dir = new File(context.getFilesDir(), "crash_pending");
        dir.mkdirs();
        Object[] listFiles = dir.listFiles();
        List listFiles2;
        if (listFiles != null) {
            if (listFiles.length != 0) {
                // The array is sorted with OrderingByKind(10) so that the files taken from its
                // front for deletion follow that order.
                listFiles = Arrays.copyOf(listFiles, listFiles.length);
                if (listFiles.length > 1) {
                    Arrays.sort(listFiles, new OrderingByKind(10));
                }
            }
            listFiles2 = Arrays.asList(listFiles);
        } else {
            listFiles2 = CollectionsKt.emptyList();
        }
        int size = listFiles2.size();
        // Deletes files from the front until maxPending - 1 remain, so the new file brings the
        // count to maxPending; e.g. 7 entries with maxPending 5 deletes 3. Every entry in the
        // folder is counted, not just .json files, and a maxPending of 0 removes them all.
        if (size >= maxPending) {
            int size2 = listFiles2.size();
            for (Object file : CollectionsKt.take(listFiles2, size2 - maxPending + 1)) {
                ((File) file).delete();
            }
        }
        // Two payloads with the same fingerprint and timestamp get the same name, and the later
        // write replaces the earlier file.
        File aFile = new File(dir, crashPayload.getFingerprint() + "_" + crashPayload.getTimestamp() + ".json");
        String json = crashPayload.toJson();
        Charset charset = Charsets.UTF_8;
        FileOutputStream fileOutputStream = new FileOutputStream(aFile);
        try {
            fileOutputStream.write(json.getBytes(charset));
            Unit unit = Unit.INSTANCE;
        } catch (Throwable th) {
            // CloseableKt.closeFinally runs on both paths: with the failure on error, and with null on success
            // below.
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(fileOutputStream, th);
            }
        }
        CloseableKt.closeFinally(fileOutputStream, (Throwable) null);
    }
}
