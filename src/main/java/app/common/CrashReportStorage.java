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

public abstract class CrashReportStorage {
    public static List listPendingReports(Context context) {
        File file = new File(context.getFilesDir(), "crash_pending");
        // Creating the directory first means a fresh install lists it rather than a missing path.
        file.mkdirs();
        File[] listFiles = file.listFiles();
        // listFiles can still return null on an I/O error, which falls back to n4.s_2.I.
        if (listFiles == null) {
            return n4.s_2.I;
        }
        ArrayList arrayList = new ArrayList();
        for (File file2 : listFiles) {
            // Only regular files ending in .json count. savePendingReport writes that suffix.
            if (file2.isFile() && file2.getName().endsWith(".json")) {
                arrayList.add(file2);
            }
        }
        return n4.j_2.v(arrayList, new OrderingByKind(9));
    }

    public static void savePendingReport(Context context, CrashPayload crashPayload, int maxPending) throws IOException {
        File dir = new File(context.getFilesDir(), "crash_pending");
        dir.mkdirs();
        Object[] listFiles = dir.listFiles();
        List listFiles2;
        if (listFiles != null) {
            if (listFiles.length != 0) {
                listFiles = Arrays.copyOf(listFiles, listFiles.length);
                if (listFiles.length > 1) {
                    Arrays.sort(listFiles, new OrderingByKind(10));
                }
            }
            listFiles2 = Arrays.asList(listFiles);
        } else {
            listFiles2 = n4.s_2.I;
        }
        int size = listFiles2.size();
        // Prunes before writing, counting every file in the directory, not just .json ones. For
        // example, with 10 files and maxPending 10, one file is deleted, so 10 remain after the
        // write.
        if (size >= maxPending) {
            int size2 = listFiles2.size();
            // Deletes the entries at the front of the OrderingByKind(10) order.
            for (Object file : n4.j_2.w(size2 - maxPending + 1, listFiles2)) {
                ((File) file).delete();
            }
        }
        // The name is fingerprint_timestamp.json. A repeat of both values overwrites the existing
        // file.
        File aFile = new File(dir, crashPayload.getFingerprint() + "_" + crashPayload.getTimestamp() + ".json");
        String json = crashPayload.toJson();
        Charset charset = H4.a_2.a;
        FileOutputStream fileOutputStream = new FileOutputStream(aFile);
        try {
            x4.h.j(fileOutputStream, json, charset);
            Unit unit = Unit.INSTANCE;
        } catch (Throwable th) {
            // J2.p_2.a runs on both paths: with the failure on error, and with null on success
            // below.
            try {
                throw th;
            } finally {
                J2.p_2.a(fileOutputStream, th);
            }
        }
        J2.p_2.a(fileOutputStream, (Throwable) null);
    }
}
