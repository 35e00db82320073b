package app.remote;

import android.os.RemoteException;

import app.util.FetchTarget;
import app.util.StringSplitter;

import com.github.kr328.clash.core.model.ConfigurationOverride;
import com.github.kr328.clash.core.model.ProxyGroup;
import com.github.kr328.clash.core.model.TunnelSnapshot;
import com.github.kr328.clash.core.model.TunnelState;
import com.github.kr328.clash.core.model.UiConfiguration;

import java.util.List;

/**
 * Service interface that RemoteServiceStub exposes through SolteRix2Stub.
 */
public interface SolteRix2 {
    ConfigurationOverride getOverride(int slot);

    List queryProxies(boolean noCache);

    TunnelSnapshot getCoreState();

    UiConfiguration getUiConfiguration() throws RemoteException;

    void setLogObserver(LogObserver observer);

    void setOverride(int slot, ConfigurationOverride override);

    boolean renameProfile(String id, String newName);

    /**
     * fetchProfile and validateConfig take a trailing continuation and return Object rather than a
     * typed result.
     */
    Object fetchProfile(FetchTarget target, String url, q4.d_2 continuation);

    long getTrafficTotal() throws RemoteException;

    long getTrafficNow();

    void clearOverride(int slot);

    TunnelState getTunnelState();

    ProxyGroup getProxyGroup(String name, StringSplitter splitter);

    Object validateConfig(String path, q4.d_2 continuation);
}
