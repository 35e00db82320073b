package app.ui;

import I2.W6;

import com.github.kr328.clash.advanced.LogsActivity;

import kotlin.Unit;

public final class ClearLogsTask extends s4.i_2 implements z4.p_2 {
    public final LogsActivity activity;

    public ClearLogsTask(LogsActivity logsActivity, q4.d_2 continuation) {
        this.activity = logsActivity;
        super(2, continuation);
    }

    @Override
    public final q4.d_2 create(Object obj, q4.d_2 continuation) {
        return new ClearLogsTask(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearLogsTask) create((I4.x_2) obj, (q4.d_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        W6.a(obj);
        int marker = LogsActivity.initMarker;
        // Works on the same cache "logs" directory that LoadLogFilesTask lists. Both must use the
        // same name.
        x4.h.e(x4.h.g(this.activity.getCacheDir(), "logs"));
        return Unit.INSTANCE;
    }
}
