/*
 * Client-side FetchObserver that turns each onFetchStatus call into a Binder transaction on a
 * remote object. The status is written after the interface token and sent as transaction code 1,
 * and any exception reported by the other side is rethrown locally.
 */
package app.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.github.kr328.clash.core.model.FetchStatus;

public final class FetchObserverProxy implements FetchObserver {

    public final IBinder remote;

    /**
     * Constructor for IFetchObserver
     */
    public FetchObserverProxy(IBinder remote) {
        this.remote = remote;
    }

    /**
     * Impl for IFetchObserver
     */
    public final void onFetchStatus(FetchStatus status) throws RemoteException {
        var data = Parcel.obtain();
        try {
            var reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.github.kr328.clash.service.remote.IFetchObserver");
                status.writeToParcel(data, 0);
                // Code 1 equals IBinder.FIRST_CALL_TRANSACTION, the code that FetchObserverStub
                // matches on the receiving side.
                remote.transact(1, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
            }
        } finally {
            data.recycle();
        }
    }
}
