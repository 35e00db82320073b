/*
 * Delivers log messages to one of two targets chosen at construction: a remote Binder, reached
 * through a hand-built transaction, or a local coroutine SendChannel. Any failure, including a
 * checked RemoteException, escapes onLogMessage unchanged even though the interface declares no
 * checked exceptions.
 */
package app.remote;

import android.os.IBinder;
import android.os.Parcel;

import kotlinx.coroutines.channels.ChannelsKt;
import kotlinx.coroutines.channels.SendChannel;

import com.github.kr328.clash.core.model.LogMessage;

public final class LogObserverAdapter implements LogObserver {

    // 0: observer is a remote IBinder, otherwise a LogMessageSink
    public final int observerType;
    public final Object observer;

    public LogObserverAdapter(
            int observerType,
            Object observer) {
        this.observerType = observerType;
        this.observer = observer;
    }

    /**
     * Impl for LogObserver
     */
    public final void onLogMessage(LogMessage message) {
        try {
            var observer = this.observer;
            switch (observerType) {
                case 0:
                    var data = Parcel.obtain();
                    try {
                        var reply = Parcel.obtain();
                        try {
                            // The message follows the interface token in the layout that
                            // LogObserverStub reads with LogMessage.CREATOR, and it is sent as
                            // code 1, which is FIRST_CALL_TRANSACTION.
                            data.writeInterfaceToken("com.github.kr328.clash.service.remote.ILogObserver");
                            message.writeToParcel(data, 0);
                            ((IBinder)observer).transact(1, data, reply, 0);
                            reply.readException();
                        } finally {
                            reply.recycle();
                        }
                    } finally {
                        data.recycle();
                    }
                    break;
                // Any nonzero type is cast to a SendChannel of messages; another object type fails
                // with ClassCastException.
                default:
                    // trySendBlocking waits while the channel is full and reports a closed channel
                    // through its returned result rather than by throwing.
                    ChannelsKt.trySendBlocking((SendChannel) observer, message);
                    break;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as RemoteException unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast is not checked and the given Throwable is thrown as it is;
        // no RuntimeException is ever returned, so the throw at the call site is never reached.
        throw (T) thrown;
    }
}
