/*
 * Measures the TCP connect time to a DirectProbeTarget's host and port and returns the time in
 * milliseconds as an Integer. invoke makes a fresh probe through create and runs it. The socket is
 * closed on both success and failure, and any connect error is rethrown.
 */
package app.proxy;

import app.analytics.CloseableUtils;
import app.common.ResultUnwrapper;
import app.coroutine2.ArityContinuationImpl;

import java.net.InetSocketAddress;
import java.net.Socket;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.CoroutineScope;

public final class TcpLatencyProbe extends ArityContinuationImpl implements Function2<Object, Object, Object> {
    public final DirectProbeTarget probe;

    public TcpLatencyProbe(DirectProbeTarget directProbeTarget, Continuation continuation) {
        super(2, continuation);
        this.probe = directProbeTarget;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is ignored because the probe needs only its target.
        return new TcpLatencyProbe(probe, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((TcpLatencyProbe) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        long start;
        ResultUnwrapper.throwOnFailure(obj);
        // The start time is taken before the InetSocketAddress is built, so any host name lookup
        // counts toward the measured time.
        start = System.nanoTime();
        Socket socket = new Socket();
        try {
            socket.setTcpNoDelay(true);
            // The connect gives up after 3000 ms and throws, so a timeout ends the call with an
            // exception, not with a capped reading.
            socket.connect(new InetSocketAddress(probe.getHost(), probe.getPort()), 3000);
            Unit unit = Unit.INSTANCE;
        } catch (Throwable th) {
            // The socket is closed with the failure passed along, and then the same throwable is
            // rethrown unchecked, so an IOException can escape invokeSuspend, which declares none.
            CloseableUtils.closeSuppressed(socket, th);
            throw sneakyThrow(th);
        }
        CloseableUtils.closeSuppressed(socket, null);
        // Elapsed milliseconds, at least 1 and capped to fit a short.
        long coerceAtLeast = RangesKt.coerceAtLeast((System.nanoTime() - start) / 1000000, 1L);
        // For example, 0.4 ms rounds down to 0 and becomes 1, 45 ms stays 45, and a slow lookup of
        // 40000 ms is capped at 32767.
        if (coerceAtLeast <= 32767) {
            return new Integer((int) coerceAtLeast);
        }
        return new Integer(Short.MAX_VALUE);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
