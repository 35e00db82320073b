/*
 * Callback receiving each LogMessage; unlike FetchObserver, it declares no RemoteException.
 */
package app.remote;

import com.github.kr328.clash.core.model.LogMessage;

public interface LogObserver {
    void onLogMessage(LogMessage message);
}
