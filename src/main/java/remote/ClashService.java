/*
 * Connects the SolteRix2 interface to the core's method names. An implementation supplies only the
 * query and patch methods declared here. Every overridden SolteRix2 method is a default that
 * forwards to its matching method, with the arguments unchanged. The suspending pairs pass their
 * Continuation straight through, so a COROUTINE_SUSPENDED result goes back to the caller
 * unchanged. querySnapshot builds a list of all nodes from the group queries.
 */
package remote;

import app.remote.SolteRix2;

import com.github.kr328.clash.core.model.ConfigurationOverride;
import com.github.kr328.clash.core.model.Proxy;
import com.github.kr328.clash.core.model.ProviderList;
import com.github.kr328.clash.core.model.ProxyGroup;
import com.github.kr328.clash.core.model.TunnelSnapshot;
import com.github.kr328.clash.core.model.TunnelState;
import com.github.kr328.clash.core.model.UiConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import model.ProviderType;
import model.ProxySort;

/**
 * The service side of SolteRix2, under the core's names. The client names of SolteRix2 answer
 * through these.
 */
public interface ClashService extends SolteRix2 {
    /**
     * Sets the chosen member of a select group. renameProfile is answered by this.
     */
    boolean patchSelector(String group, String name);

    /**
     * slot is one of the app's override slot numbers.
     */
    ConfigurationOverride queryOverride(int slot);

    void patchOverride(int slot, ConfigurationOverride override);

    /**
     * Suspending method written out in Java form. It returns the result, or the suspended marker.
     */
    Object updateProvider(ProviderType type, String name, Continuation<? super Unit> completion);

    ProviderList queryProviders();

    long queryTrafficTotal();

    long queryTrafficNow();

    UiConfiguration queryConfiguration();

    ProxyGroup queryProxyGroup(String name, ProxySort sort);

    /**
     * The client calls this as validateConfig.
     */
    Object healthCheck(String group, Continuation<? super Unit> completion);

    @Override
    default ConfigurationOverride getOverride(int slot) {
        return queryOverride(slot);
    }

    @Override
    default void setOverride(int slot, ConfigurationOverride override) {
        patchOverride(slot, override);
    }

    @Override
    default List<String> queryProxies(boolean noCache) {
        // queryProxyGroupNames is inherited from the parent interface.
        return queryProxyGroupNames(noCache);
    }

    @Override
    default ProviderList getCoreState() {
        return queryProviders();
    }

    @Override
    default UiConfiguration getUiConfiguration() {
        return queryConfiguration();
    }

    @Override
    default boolean renameProfile(String group, String name) {
        // Despite the client's name, this changes a group's chosen member.
        return patchSelector(group, name);
    }

    @Override
    default Object fetchProfile(ProviderType type, String name, Continuation<? super Unit> continuation) {
        return updateProvider(type, name, continuation);
    }

    @Override
    default long getTrafficTotal() {
        return queryTrafficTotal();
    }

    @Override
    default long getTrafficNow() {
        return queryTrafficNow();
    }

    @Override
    default TunnelState getTunnelState() {
        // queryTunnelState is inherited from the parent interface.
        return queryTunnelState();
    }

    @Override
    default ProxyGroup getProxyGroup(String name, ProxySort sort) {
        return queryProxyGroup(name, sort);
    }

    @Override
    default Object validateConfig(String group, Continuation<? super Unit> continuation) {
        return healthCheck(group, continuation);
    }

    /**
     * Every proxy of the loaded groups that is not itself a group, once each.
     */
    @Override
    default TunnelSnapshot querySnapshot() {
        // LinkedHashMap keeps nodes in the order they are first seen across groups.
        Map<String, Proxy> nodes = new LinkedHashMap<>();
        // false here is the noCache flag passed to the group-name query.
        for (String group : queryProxyGroupNames(false)) {
            for (Proxy proxy : queryProxyGroup(group, ProxySort.Default).getProxies()) {
                // Skips members that are themselves groups, so only real nodes are listed.
                if (!proxy.getType().group) {
                    // A node found in several groups is kept once, from the first group. For
                    // example, node A in G1 and G2 gives one entry, from G1.
                    nodes.putIfAbsent(proxy.getName(), proxy);
                }
            }
        }
        // Copied into a new list, so the snapshot does not share the map.
        return new TunnelSnapshot(new ArrayList<>(nodes.values()));
    }
}
