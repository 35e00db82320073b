/*
 * Binder receiver for log messages: onTransact verifies the interface token, rebuilds the
 * LogMessage with its CREATOR and passes it to the wrapped LogObserver, then writes a no-exception
 * reply. Codes other than FIRST_CALL_TRANSACTION go to Binder's default handling.
 */
package app.remote;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.github.kr328.clash.core.model.LogMessage;

public final class LogObserverStub extends Binder implements LogObserver {

    public final LogObserver observer;

    /**
     * Constructor for ILogObserver
     */
    public LogObserverStub(
            LogObserver observer) {
        this.observer = observer;
    }

    /**
     * Impl for ILogObserver
     */
    public final void onLogMessage(LogMessage message) {
        observer.onLogMessage(message);
    }

    /**
     * Impl for ILogObserver
     */
    public final String getInterfaceDescriptor() {
        return "com.github.kr328.clash.service.remote.ILogObserver";
    }

    /**
     * Impl for ILogObserver
     */
    public final boolean onTransact(
            int code,
            Parcel data,
            Parcel reply,
            int flags) throws RemoteException {
        var intf = "com.github.kr328.clash.service.remote.ILogObserver";
        switch (code) {
            case FIRST_CALL_TRANSACTION:
                // A transaction with no reply Parcel is declined, because the success marker below
                // has nowhere to go.
                if (reply == null) return false;
                data.enforceInterface(intf);
                // Uses CREATOR.createFromParcel, matching the writeToParcel call in
                // LogObserverAdapter, unlike the serializer-based decoding in FetchObserverStub.
                var message = LogMessage.CREATOR.createFromParcel(data);
                onLogMessage(message);
                reply.writeNoException();
                break;
            default:
                return super.onTransact(code, data, reply, flags);
        }
        return true;
    }

    public static final int VERSION = 0
            ;
}
