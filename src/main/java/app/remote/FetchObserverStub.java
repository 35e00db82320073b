/*
 * Server-side Binder for FetchObserver: onTransact checks the caller's interface token, decodes a
 * FetchStatus and forwards it to the wrapped observer. Unknown codes fall through to Binder's
 * default handling, which also answers interface-descriptor queries through
 * getInterfaceDescriptor.
 */
package app.remote;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import app.parcel.ParcelDecoder;

import com.github.kr328.clash.core.model.FetchStatus;

public final class FetchObserverStub extends Binder implements FetchObserver {

    public final FetchObserver observer;

    /**
     * Constructor for IFetchObserver
     */
    public FetchObserverStub(
            FetchObserver observer) {
        this.observer = observer;
    }

    /**
     * Impl for IFetchObserver
     */
    public final void onFetchStatus(FetchStatus status) throws RemoteException {
        observer.onFetchStatus(status);
    }

    /**
     * Impl for IFetchObserver
     */
    public final String getInterfaceDescriptor() {
        return "com.github.kr328.clash.service.remote.IFetchObserver";
    }

    /**
     * Impl for IFetchObserver
     */
    public final boolean onTransact(
            int code,
            Parcel data,
            Parcel reply,
            int flags) throws RemoteException {
        var intf = "com.github.kr328.clash.service.remote.IFetchObserver";
        switch (code) {
            case FIRST_CALL_TRANSACTION:
                // Without a reply Parcel the call is reported as unhandled, since this method must
                // write its no-exception marker.
                if (reply == null) return false;
                data.enforceInterface(intf);
                // Decodes through the FetchStatus serializer and a ParcelDecoder rather than
                // through the CREATOR's createFromParcel, so it has to read exactly what
                // writeToParcel wrote in FetchObserverProxy.
                var p = (FetchStatus) FetchStatus.CREATOR.serializer().deserialize(new ParcelDecoder(data, 0));
                this.onFetchStatus(p);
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
