/*
 * Mixes plain calls, a few of which declare RemoteException, with two suspending methods,
 * fetchProfile and validateConfig, that take a Continuation and return either their Unit result or
 * the suspended marker.
 */
package app.remote;

import android.os.RemoteException;

import com.github.kr328.clash.core.model.ConfigurationOverride;
import com.github.kr328.clash.core.model.ProviderList;
import com.github.kr328.clash.core.model.ProxyGroup;
import com.github.kr328.clash.core.model.TunnelSnapshot;
import com.github.kr328.clash.core.model.TunnelState;
import com.github.kr328.clash.core.model.UiConfiguration;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import model.ProviderType;
import model.ProxySort;

/**
 * Service interface that RemoteServiceStub exposes through SolteRix2Stub.
 */
public interface SolteRix2 {
    ConfigurationOverride getOverride(int slot);

    List<String> queryProxies(boolean noCache);

    ProviderList getCoreState();

    UiConfiguration getUiConfiguration() throws RemoteException;

    /**
     * Accepts any LogObserver, such as a LogObserverAdapter that wraps a remote Binder or a
     * SendChannel.
     */
    void setLogObserver(LogObserver observer);

    /**
     * Uses the same int slot key as getOverride and clearOverride.
     */
    void setOverride(int slot, ConfigurationOverride override);

    boolean renameProfile(String id, String newName);

    Object fetchProfile(ProviderType target, String url, Continuation<? super Unit> continuation);

    long getTrafficTotal() throws RemoteException;

    long getTrafficNow();

    void clearOverride(int slot);

    TunnelState getTunnelState();

    ProxyGroup getProxyGroup(String name, ProxySort splitter);

    Object validateConfig(String path, Continuation<? super Unit> continuation);

    List<String> queryProxyGroupNames(boolean excludeNotSelectable);

    TunnelState queryTunnelState();

    TunnelSnapshot querySnapshot();
}
