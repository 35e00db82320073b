/*
 * A coroutine body that downloads an update by trying its download sources one after another until
 * one works. If the update lists no sources, a single backup source is built from the legacy URL.
 * Each download goes through AppUpdater.downloadUpdate. Every fallback after the first source is
 * logged. The outcome comes back as a KotlinResult holding either the download value or a failure.
 */
package app.update;

import app.common.ResultUnwrapper;
import app.result.KotlinResult;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

public final class FallbackSourceLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AppCompatActivity activity;
    public final AppUpdateInfo entry;

    public FallbackSourceLoader(AppUpdateInfo appUpdateInfo, AppCompatActivity activityRef, Continuation continuation) {
        super(2, continuation);
        this.activity = activityRef;
        this.entry = appUpdateInfo;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        AppCompatActivity activityRef = this.activity;
        return new FallbackSourceLoader(this.entry, activityRef, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FallbackSourceLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result;
        ResultUnwrapper.unwrap(obj);
        AppCompatActivity activityRef = this.activity;
        AppUpdateInfo appUpdateInfo = this.entry;
        // Uses downloadSources when it is not empty. Otherwise it builds one backup source from
        // legacyDownloadUrl, or falls back to an empty list when there is no URL.
        List listWithDefaultSource = appUpdateInfo.getSources();
        // Only an empty source list triggers the legacy fallback. A non-empty list is used as it
        // is, with no sorting here.
        if (listWithDefaultSource.isEmpty()) {
            String string = appUpdateInfo.getLegacyDownloadUrl();
            // A blank value counts as no URL.
            if (StringsKt.isBlank(string)) {
                string = null;
            }
            if (string != null) {
                // The backup source gets priority 1 and the kind "backup".
                listWithDefaultSource = Collections.singletonList(new AppUpdateSource("默认源", string, 1, "backup"));
            } else {
                listWithDefaultSource = null;
            }
            if (listWithDefaultSource == null) {
                listWithDefaultSource = CollectionsKt.emptyList();
            }
        }
        // Stays null until a download succeeds, and later holds the failure if every source fails.
        result = null;
        Iterator it = listWithDefaultSource.iterator();
        int i = 0;
        // Only the error from the most recent failed source is kept. Earlier errors are dropped.
        Throwable lastError = null;
        // Try each source in order; fail with the last error once all are exhausted.
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                int i2 = i + 1;
                // Guards against the int index wrapping past Integer.MAX_VALUE.
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                AppUpdateSource appUpdateSource = (AppUpdateSource) next;
                // The first source is not logged as a fallback. Each later one logs a
                // "source_fallback" event with its name before it is tried.
                if (i > 0) {
                    AppUpdater.logUpdateEvent("source_fallback", appUpdateInfo, appUpdateSource.getName(), null);
                }
                try {
                    // On success, control falls out of the if to the return below, so the
                    // remaining sources are never tried.
                    result = AppUpdater.downloadUpdate(activityRef, appUpdateInfo, appUpdateSource);
                } catch (Throwable th) {
                    // A failure moves on to the next source. For example, with three sources where
                    // the first throws and the second works, the second is logged as a fallback
                    // and its result is returned.
                    lastError = th;
                    i = i2;
                    continue;
                }
            } else {
                // With no sources at all lastError is still null, so a fixed IllegalStateException
                // becomes the failure.
                Throwable error = lastError == null ? new IllegalStateException("所有下载源均不可用") : lastError;
                result = ResultKt.createFailure(error);
            }
            return new KotlinResult(result);
        }
    }
}
