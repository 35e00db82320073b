package app.profile;

import app.common.ValueProvider;

import io.crashreport.DaemonThreadFactory;

import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;

/**
 * Small shared helper selected by kind. Kind 2 is the wall clock of the analytics queue (get()
 * returns System.currentTimeMillis()); kind 4 creates the crash SDK's background executor, one
 * daemon "CrashReportIO" thread, when its Lazy is first read (invoke()); kind 0 is the handle
 * ProfileService keeps.
 */
public final class ProfileExecutor implements ValueProvider, Function0<Object> {
    public final int kind;

    public ProfileExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        return System.currentTimeMillis();
    }

    @Override
    public Object invoke() {
        return Executors.newSingleThreadExecutor(new DaemonThreadFactory());
    }
}
