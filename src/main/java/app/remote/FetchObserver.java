/*
 * Callback that receives fetch progress as FetchStatus values, possibly across processes.
 */
package app.remote;

import android.os.RemoteException;

import com.github.kr328.clash.core.model.FetchStatus;

public interface FetchObserver {
    void onFetchStatus(FetchStatus status) throws RemoteException;
}
