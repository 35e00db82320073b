/*
 * Meta features screen design: rows made by PreferenceRows edit configuration's own flags through
 * property references, and the sniffer rows edit two detached protocol objects. sniffed must be
 * called to write those objects back, because until then configuration.sniff is left untouched.
 * The geo file rows only send import requests.
 */
package app.design

import android.content.Context
import app.events.OverrideDestinationProperty
import app.events.OverridePropertyReference
import app.events.ProtocolPortsProperty
import app.events.ProtocolPortsPropertyCopy
import com.github.kr328.clash.R
import com.github.kr328.clash.core.model.ConfigurationOverride
import kotlinx.coroutines.CoroutineScope

/**
 * The Meta features screen: unified delay, geodata mode, TCP concurrency and the sniffer, edited
 * in [configuration] (saved when the screen closes), and the import of the geo files.
 */
class MetaFeatureViewModel(
    context: Context,
    scope: CoroutineScope,
    val configuration: ConfigurationOverride,
) : AdvancedDesign<MetaFeatureViewModel.Request>(context) {
    enum class Request { ResetOverride, ImportGeoIp, ImportGeoSite, ImportCountry }

    /** The sniffer's protocols, taken out of [configuration] while edited (see [sniffed]). */
    private val http = configuration.sniff?.get("HTTP") ?: ConfigurationOverride.ProtocolConig()
    /**
     * A missing sniff map or missing entry gives a new empty ProtocolConig, so the rows always
     * have an object to edit.
     */
    private val tls = configuration.sniff?.get("TLS") ?: ConfigurationOverride.ProtocolConig()

    init {
        action(R.string.adv_reset, Request.ResetOverride)

        // Binds a property of this configuration object by name and getter signature for a row to
        // read and write.
        fun ref(kind: Int, name: String, signature: String) =
            OverridePropertyReference(0, kind, ConfigurationOverride::class.java, configuration, name, signature)

        val protocol = ConfigurationOverride.ProtocolConig::class.java
        with(PreferenceRows(this, scope)) {
            category(R.string.adv_meta_settings)
            tristate(R.string.adv_unified_delay, ref(4, "unifiedDelay", "getUnifiedDelay()Ljava/lang/Boolean;"))
            tristate(R.string.adv_geodata_mode, ref(5, "geodataMode", "getGeodataMode()Ljava/lang/Boolean;"))
            tristate(R.string.adv_tcp_concurrent, ref(6, "tcpConcurrent", "getTcpConcurrent()Ljava/lang/Boolean;"))

            category(R.string.adv_sniffer)
            // HTTP and TLS ports are edited on the detached http and tls objects, not inside
            // configuration.
            list(R.string.adv_sniff_http_ports, ProtocolPortsProperty(http, protocol, "ports", "getPorts()Ljava/util/List;", 0))
            list(R.string.adv_sniff_tls_ports, ProtocolPortsPropertyCopy(tls, protocol, "ports", "getPorts()Ljava/util/List;", 0))
            // The override-destination row edits only the HTTP entry.
            tristate(
                R.string.adv_sniff_override_destination,
                OverrideDestinationProperty(http, protocol, "overrideDestination", "getOverrideDestination()Ljava/lang/Boolean;", 0),
            )

            // These rows change no setting; each sends its import request to the screen.
            category(R.string.adv_geo_files)
            clickable(R.string.adv_import_geoip, R.string.adv_import_geoip_summary) { request(Request.ImportGeoIp) }
            clickable(R.string.adv_import_geosite, R.string.adv_import_geosite_summary) { request(Request.ImportGeoSite) }
            clickable(R.string.adv_import_country, R.string.adv_import_country_summary) { request(Request.ImportCountry) }
        }
    }

    /** [configuration] with the sniffer's protocols put back, those left unset dropped. */
    fun sniffed(): ConfigurationOverride {
        // Keeps a protocol only if its ports or overrideDestination is set.
        val set = mapOf("HTTP" to http, "TLS" to tls).filterValues { it.ports != null || it.overrideDestination != null }
        // The other sniff entries survive. For example, {HTTP: old, QUIC: q}, with http's ports
        // set and tls empty, becomes {QUIC: q, HTTP: http}. If nothing remains, the result is
        // null.
        configuration.sniff = (configuration.sniff.orEmpty() - "HTTP" - "TLS" + set).ifEmpty { null }
        return configuration
    }
}
