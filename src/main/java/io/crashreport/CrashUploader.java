package io.crashreport;

import app.analytics.CloseableUtils;
import app.analytics.TextReaders;
import app.common.CrashReportStorage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.text.Charsets;

/**
 * CrashUploader - Uploads pending crash reports to the server
 *
 * Runs on a background daemon thread.
 * Uses HttpURLConnection to POST to:
 *   POST {endpoint}/report
 *   Content-Type: application/json; charset=utf-8
 *   X-Api-Key: <api-key>
 */
public abstract class CrashUploader {

    /**
     * Set while a flush thread is being started or is running. A second flush that sees it set
     * returns without doing anything.
     */
    public static final AtomicBoolean flushing = new AtomicBoolean(false);

    /**
     * Upload pending crash reports from disk.
     * Ensures at most one flush thread runs at a time.
     */
    public static void flush(Context context, CrashConfig config) {
        // compareAndSet lets only one caller switch the flag from false to true, so concurrent
        // calls cannot both start a thread.
        if (!flushing.compareAndSet(false, true)) {
            CrashReport.INSTANCE.log$crashreport_release("flush already in progress, skipping");
            return;
        }

        try {
            Thread flushThread = new Thread(() -> uploadPending(context, config));
            flushThread.setDaemon(true);
            flushThread.setName("CrashUploader");
            flushThread.start();
        } catch (Throwable t) {
            CrashReport.INSTANCE.log$crashreport_release("CrashUploader could not start: " + t.getMessage());
            // The flag is cleared only when the thread fails to start, so later flushes are not
            // blocked. After a successful start it is not cleared here.
            flushing.set(false);
        }
    }

    /**
     * Body of the flush thread: uploads the pending reports oldest first and deletes each one the
     * server took. The first failure stops the run, so the rest wait for the next start. The
     * flushing flag is cleared at the end.
     */
    public static void uploadPending(Context context, CrashConfig config) {
        try {
            for (Object file : CrashReportStorage.listPendingReports(context)) {
                if (!uploadFile((File) file, config)) break;
                ((File) file).delete();
            }
        } finally {
            flushing.set(false);
        }
    }

    /**
     * Upload a single crash report file.
     * Returns true if the file was successfully uploaded (server returned 2xx-4xx).
     */
    public static boolean uploadFile(File file, CrashConfig config) {
        HttpURLConnection conn = null;
        try {
            String json;
            Reader reader = new InputStreamReader(new FileInputStream(file), Charsets.UTF_8);
            try {
                json = TextReaders.readAllText(reader);
            } catch (Throwable t) {
                CloseableUtils.closeSuppressed(reader, t);
                throw t;
            }
            CloseableUtils.closeSuppressed(reader, (Throwable) null);

            URL url = new URL(config.getEndpoint() + "/report");
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("X-Api-Key", config.getApiKey());
            conn.setDoOutput(true);
            // The connect limit is 10 s and the read limit is 15 s, so a dead server cannot hold
            // the upload thread indefinitely.
            conn.setConnectTimeout(10_000);
            conn.setReadTimeout(15_000);

            OutputStream os = conn.getOutputStream();
            try {
                // The body is sent as UTF-8 bytes, which matches the charset given in
                // Content-Type.
                os.write(json.getBytes(Charsets.UTF_8));
            } catch (Throwable t) {
                CloseableUtils.closeSuppressed(os, t);
                throw t;
            }
            CloseableUtils.closeSuppressed(os, (Throwable) null);

            // Reading the response code completes the request. 5xx codes return false.
            int responseCode = conn.getResponseCode();

            CrashReport.INSTANCE.log$crashreport_release("Upload " + file.getName() + ": HTTP " + responseCode);

            // Any status from 200 to 499 counts as success
            return responseCode >= 200 && responseCode < 500;

        } catch (Exception e) {
            CrashReport.INSTANCE.log$crashreport_release("Network error uploading " + file.getName() + ": " + e.getMessage());
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
