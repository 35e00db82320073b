package app.ui;

import I2.W6;

import com.github.kr328.clash.advanced.LogsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import app.model.LogFile;
import app.analytics.JsonDateParser;

import kotlin.Unit;

public final class LoadLogFilesTask extends s4.i_2 implements z4.p_2 {
    public final LogsActivity activity;

    public LoadLogFilesTask(LogsActivity logsActivity, q4.d_2 continuation) {
        this.activity = logsActivity;
        super(2, continuation);
    }

    @Override
    public final q4.d_2 create(Object obj, q4.d_2 continuation) {
        return new LoadLogFilesTask(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadLogFilesTask) create((I4.x_2) obj, (q4.d_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        W6.a(obj);
        int marker = LogsActivity.initMarker;
        File[] listFiles = x4.h.g(this.activity.getCacheDir(), "logs").listFiles();
        // listFiles() returns null when the directory is missing or unreadable. That case is
        // treated as an empty list.
        Iterable logFiles = listFiles != null ? n4.i_2.k(listFiles) : n4.s_2.I;
        ArrayList arrayList = new ArrayList();
        Iterator it = logFiles.iterator();
        while (it.hasNext()) {
            H4.k_2 pattern = LogFile.logNamePattern;
            File file = (File) it.next();
            // Names that parse to null are skipped, so unrelated files never reach the result.
            LogFile parseJsonDate = JsonDateParser.parseJsonDate(file.getName());
            if (parseJsonDate != null) {
                arrayList.add(parseJsonDate);
            }
        }
        return arrayList;
    }
}
