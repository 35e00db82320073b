/*
 * Lists the logs directory under the activity's cache directory and turns each file name into a
 * LogFile. Names the parser rejects are dropped. The result is a new ArrayList in the order
 * listFiles gives, which File does not guarantee to be sorted. The body has no suspension point.
 */
package app.ui;

import com.github.kr328.clash.advanced.LogsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import app.model.LogFile;
import app.analytics.JsonDateParser;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.text.Regex;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadLogFilesTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LogsActivity activity;

    public LoadLogFilesTask(LogsActivity logsActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = logsActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadLogFilesTask(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadLogFilesTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        int marker = LogsActivity.initMarker;
        File[] listFiles = FilesKt.resolve(this.activity.getCacheDir(), "logs").listFiles();
        // listFiles returns null when the directory is missing or unreadable. That case becomes an
        // empty list, so the result is an empty ArrayList instead of an error.
        Iterable logFiles = listFiles != null ? ArraysKt.asList(listFiles) : CollectionsKt.emptyList();
        ArrayList arrayList = new ArrayList();
        Iterator it = logFiles.iterator();
        while (it.hasNext()) {
            Regex pattern = LogFile.logNamePattern;
            File file = (File) it.next();
            // Only the file name is parsed. A null result means the name did not match, and that
            // file is skipped.
            LogFile parseJsonDate = JsonDateParser.parseJsonDate(file.getName());
            if (parseJsonDate != null) {
                arrayList.add(parseJsonDate);
            }
        }
        return arrayList;
    }
}
