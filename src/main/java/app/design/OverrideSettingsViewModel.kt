/*
 * Override screen design: PreferenceRows builds each row from a label and a property reference
 * into configuration, its dns object or its app object. Rows write straight into these objects,
 * and the Reset action only sends a request.
 */
package app.design

import android.content.Context
import app.events.AppendSystemDnsProperty
import app.events.DnsDefaultServerProperty
import app.events.DnsEnhancedModeProperty
import app.events.DnsFallbackProperty
import app.events.DnsIpv6Property
import app.events.DnsListenProperty
import app.events.DnsNameServerProperty
import app.events.DnsUseHostsProperty
import app.events.OverridePropertyReference
import com.github.kr328.clash.R
import com.github.kr328.clash.core.model.ConfigurationOverride
import kotlinx.coroutines.CoroutineScope

/**
 * The override screen: the ports, listeners, controller, hosts and DNS laid over every profile,
 * edited in [configuration] (the activity saves it when the screen closes).
 */
class OverrideSettingsViewModel(
    context: Context,
    scope: CoroutineScope,
    val configuration: ConfigurationOverride,
) : AdvancedDesign<OverrideSettingsViewModel.Request>(context) {
    enum class Request { ResetOverride }

    init {
        action(R.string.adv_reset, Request.ResetOverride)

        // Binds a named property of this configuration object by name and getter signature.
        fun ref(kind: Int, name: String, signature: String) =
            OverridePropertyReference(0, kind, ConfigurationOverride::class.java, configuration, name, signature)

        // The DNS rows hold this object itself, so they edit the Dns instance that configuration
        // held when the screen was built.
        val dns = configuration.dns
        val dnsClass = ConfigurationOverride.Dns::class.java
        with(PreferenceRows(this, scope)) {
            category(R.string.adv_general)
            // The ports are boxed Integers, so a port can also be left unset.
            port(R.string.adv_http_port, ref(21, "httpPort", "getHttpPort()Ljava/lang/Integer;"))
            port(R.string.adv_socks_port, ref(22, "socksPort", "getSocksPort()Ljava/lang/Integer;"))
            port(R.string.adv_redirect_port, ref(23, "redirectPort", "getRedirectPort()Ljava/lang/Integer;"))
            port(R.string.adv_tproxy_port, ref(24, "tproxyPort", "getTproxyPort()Ljava/lang/Integer;"))
            port(R.string.adv_mixed_port, ref(25, "mixedPort", "getMixedPort()Ljava/lang/Integer;"))
            list(R.string.adv_authentication, ref(26, "authentication", "getAuthentication()Ljava/util/List;"))
            // Boxed Booleans, so null is a third value besides true and false.
            tristate(R.string.adv_allow_lan, ref(27, "allowLan", "getAllowLan()Ljava/lang/Boolean;"))
            tristate(R.string.adv_ipv6, ref(28, "ipv6", "getIpv6()Ljava/lang/Boolean;"))
            text(R.string.adv_bind_address, ref(29, "bindAddress", "getBindAddress()Ljava/lang/String;"))
            text(R.string.adv_external_controller, ref(17, "externalController", "getExternalController()Ljava/lang/String;"))
            text(R.string.adv_external_controller_tls, ref(18, "externalControllerTLS", "getExternalControllerTLS()Ljava/lang/String;"))
            text(R.string.adv_secret, ref(19, "secret", "getSecret()Ljava/lang/String;"))
            // Hosts are edited as a map rather than a list.
            map(R.string.adv_hosts, ref(20, "hosts", "getHosts()Ljava/util/Map;"))

            category(R.string.adv_dns)
            // Each DNS row gets its own property object over the same dns instance.
            text(R.string.adv_dns_listen, DnsListenProperty(dns, dnsClass, "listen", "getListen()Ljava/lang/String;", 0))
            tristate(R.string.adv_ipv6, DnsIpv6Property(dns, dnsClass, "ipv6", "getIpv6()Ljava/lang/Boolean;", 0))
            tristate(R.string.adv_dns_use_hosts, DnsUseHostsProperty(dns, dnsClass, "useHosts", "getUseHosts()Ljava/lang/Boolean;", 0))
            // null heads the values, so the first label, adv_not_modified, leaves enhanced mode
            // unset. The enum's values follow it, paired by position with the next three labels.
            choice(
                R.string.adv_dns_enhanced_mode,
                DnsEnhancedModeProperty(dns, dnsClass, "enhancedMode", "getEnhancedMode()Lcom/github/kr328/clash/core/model/ConfigurationOverride\$DnsEnhancedMode;", 0),
                listOf(null) + ConfigurationOverride.DnsEnhancedMode.values(),
                listOf(R.string.adv_not_modified, R.string.adv_dns_mode_none, R.string.adv_dns_mode_mapping, R.string.adv_dns_mode_fake_ip),
            )
            list(R.string.adv_dns_nameserver, DnsNameServerProperty(dns, dnsClass, "nameServer", "getNameServer()Ljava/util/List;", 0))
            list(R.string.adv_dns_fallback, DnsFallbackProperty(dns, dnsClass, "fallback", "getFallback()Ljava/util/List;", 0))
            list(R.string.adv_dns_default_server, DnsDefaultServerProperty(dns, dnsClass, "defaultServer", "getDefaultServer()Ljava/util/List;", 0))
            // This flag lives on configuration.app, not on dns, though it is shown under the DNS
            // category.
            tristate(
                R.string.adv_append_system_dns,
                AppendSystemDnsProperty(configuration.app, ConfigurationOverride.App::class.java, "appendSystemDns", "getAppendSystemDns()Ljava/lang/Boolean;", 0),
            )
        }
    }
}
