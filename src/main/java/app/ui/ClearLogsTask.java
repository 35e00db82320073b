/*
 * Suspend lambda that deletes the logs directory under the activity's cache directory, including
 * everything inside it, and returns Unit. The coroutine scope passed to invoke is not used. The
 * body runs in one step with no suspension point.
 */
package app.ui;

import com.github.kr328.clash.advanced.LogsActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ClearLogsTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LogsActivity activity;

    public ClearLogsTask(LogsActivity logsActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = logsActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearLogsTask(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearLogsTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        int marker = LogsActivity.initMarker;
        // The boolean from deleteRecursively is dropped, so a partial deletion still completes
        // normally.
        FilesKt.deleteRecursively(FilesKt.resolve(this.activity.getCacheDir(), "logs"));
        return Unit.INSTANCE;
    }
}
