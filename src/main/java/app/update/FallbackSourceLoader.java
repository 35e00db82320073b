package app.update;

import app.common.ResultUnwrapper;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

public final class FallbackSourceLoader extends s4.i_2 implements z4.p_2 {
    public final g.j_2 activity;
    public final AppUpdateInfo entry;

    public FallbackSourceLoader(AppUpdateInfo appUpdateInfo, g.j_2 activityRef, q4.d_2 continuation) {
        super(2, continuation);
        this.activity = activityRef;
        this.entry = appUpdateInfo;
    }

    @Override
    public final q4.d_2 create(Object obj, q4.d_2 continuation) {
        g.j_2 activityRef = this.activity;
        return new FallbackSourceLoader(this.entry, activityRef, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FallbackSourceLoader) create((I4.x_2) obj, (q4.d_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result;
        ResultUnwrapper.unwrap(obj);
        g.j_2 activityRef = this.activity;
        AppUpdateInfo appUpdateInfo = this.entry;
        // Uses downloadSources when it is not empty. Otherwise it builds one backup source from
        // legacyDownloadUrl, or falls back to n4.s_2.I when there is no URL.
        List listWithDefaultSource = appUpdateInfo.downloadSources;
        if (listWithDefaultSource.isEmpty()) {
            String string = appUpdateInfo.legacyDownloadUrl;
            // A value for which H4.l_2.v returns true counts as no URL.
            if (H4.l_2.v(string)) {
                string = null;
            }
            if (string != null) {
                listWithDefaultSource = Collections.singletonList(new AppUpdateSource(1, "默认源", string, "backup"));
            } else {
                listWithDefaultSource = null;
            }
            if (listWithDefaultSource == null) {
                listWithDefaultSource = n4.s_2.I;
            }
        }
        result = null;
        Iterator it = listWithDefaultSource.iterator();
        int i = 0;
        Throwable lastError = null;
        // Try each source in order; fail with the last error once all are exhausted.
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                int i2 = i + 1;
                if (i < 0) {
                    n4.k_2.f();
                    throw null;
                }
                AppUpdateSource appUpdateSource = (AppUpdateSource) next;
                // Only the second and later sources are logged as a source_fallback.
                if (i > 0) {
                    AppUpdater.logUpdateEvent("source_fallback", appUpdateInfo, appUpdateSource.name, 8);
                }
                try {
                    // The first source that downloads without throwing wins. Its result is
                    // returned and later sources are never tried.
                    result = AppUpdater.downloadUpdate(activityRef, appUpdateInfo, appUpdateSource);
                } catch (Throwable th) {
                    lastError = th;
                    i = i2;
                    continue;
                }
            } else {
                // With an empty source list no error was recorded, so an IllegalStateException is
                // used. Failures are returned wrapped, never thrown.
                Throwable error = lastError == null ? new IllegalStateException("所有下载源均不可用") : lastError;
                result = new m4.e_2(error);
            }
            return new m4.f_2(result);
        }
    }
}
