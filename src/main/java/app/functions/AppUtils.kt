/*
 * Turns subscription text into a Clash-style YAML config and bundles the small UI, list-sync and
 * profile helpers that screens share. convertSubscriptionToClash decodes the input and splits it
 * into lines. It hands each vmess, vless or ss link to a parser, which appends one proxy block and
 * its name to two parallel lists. Every string value passes through yamlQuote before it is
 * written. Two ways to update lists are offered: syncProfiles computes a DiffUtil diff off the
 * main thread, and checkAndSync does a full refresh only when the list changed. The only shared
 * mutable state is the preferences field.
 */
package app.functions

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.runner.BooleanPreference
import app.ui.scroll.ProfileAdapter
import com.github.kr328.clash.R
import com.github.kr328.clash.design.view.ActivityBarLayout
import com.github.kr328.clash.design.view.ObservableScrollView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit
import kotlin.reflect.KMutableProperty0

object AppUtils {
    // Global preferences instance
    var preferences: SharedPreferences? = null

    /**
     * Five dispatchers built with the integers 1 to 5, each held as its own field for callers to
     * pick by name.
     */
    val viewTypeOne = ActionDispatcher(1)
    val viewTypeTwo = ActionDispatcher(2)
    val viewTypeThree = ActionDispatcher(3)
    val viewTypeFour = ActionDispatcher(4)
    val viewTypeFive = ActionDispatcher(5)

    /**
     * Does nothing unless the context is an Activity. The back view finishes that activity and the
     * title view shows the activity title; a missing view is skipped by the safe calls.
     */
    fun bindActivityBar(layout: ActivityBarLayout, context: Context) {
        if (context is Activity) {
            layout.findViewById<ImageView>(R.id.back)?.setOnClickListener {
                context.finish()
            }
            layout.findViewById<TextView>(R.id.title)?.text = context.title
        }
    }

    fun setupRecyclerView(recyclerView: RecyclerView, context: Context, adapter: ProfileAdapter) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    /**
     * onScrolled runs on every scroll event. It passes true whenever the list is scrolled below
     * its top (offset above 0), and false once it is back at offset 0, so the bar's lifted state
     * follows the scroll position.
     */
    fun attachActivityBarScroll(recyclerView: RecyclerView, layout: ActivityBarLayout) {
        val lift = BooleanPreference(layout)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                lift.setScrolled(recyclerView.computeVerticalScrollOffset() > 0)
            }
        })
    }

    /**
     * Each call registers one more listener, so binding the same scroll view twice adds two
     * holders.
     */
    fun bindScrollListener(scrollView: ObservableScrollView, layout: ActivityBarLayout) {
        scrollView.scrollListeners.add(ElevationHolder(BooleanPreference(layout)))
    }

    /**
     * Decoding is tried on the trimmed input as Base64 first. If that throws, the untouched input
     * is parsed as plain text instead.
     */
    fun convertSubscriptionToClash(subscription: String): String {
        val decoded = try {
            val sanitized = subscription.trim()
            val bytes = android.util.Base64.decode(sanitized, android.util.Base64.DEFAULT)
            String(bytes)
        } catch (e: Exception) {
            subscription
        }

        // Each line is trimmed later, which removes any carriage return left over from the split.
        val lines = try { decoded.split("\n", "\r\n") } catch (e: Exception) { return "" }
        val proxies = mutableListOf<String>()
        val proxyNames = mutableListOf<String>()

        // Lines with any other scheme are ignored. The parsers catch their own errors, so a bad
        // link just adds no proxy.
        lines.forEach { line ->
            val link = line.trim()
            when {
                link.startsWith("vmess://") -> parseVmess(link, proxies, proxyNames)
                link.startsWith("vless://") -> parseVless(link, proxies, proxyNames)
                link.startsWith("ss://") -> parseSs(link, proxies, proxyNames)
            }
        }

        // An empty string tells the caller that no usable node was found.
        if (proxies.isEmpty()) return ""

        // The header is fixed: mixed HTTP and SOCKS ports, LAN access off, rule mode and a local
        // controller.
        val yaml = StringBuilder()
        yaml.append("port: 7890\n")
        yaml.append("socks-port: 7891\n")
        yaml.append("allow-lan: false\n")
        yaml.append("mode: rule\n")
        yaml.append("log-level: info\n")
        yaml.append("external-controller: 127.0.0.1:9090\n")
        yaml.append("proxies:\n")
        // Each entry already carries its own two-space indent and trailing newline.
        proxies.forEach { yaml.append(it) }
        // Two groups are written. PROXY is a manual selector that lists AUTO first and then every
        // node. AUTO tests all nodes against the probe URL every 300 seconds. Both groups
        // reference the names list, which stays index-aligned with proxies because each parser
        // adds to both lists together.
        yaml.append("proxy-groups:\n")
        yaml.append("  - name: PROXY\n")
        yaml.append("    type: select\n")
        yaml.append("    proxies:\n")
        yaml.append("      - AUTO\n")
        proxyNames.forEach { yaml.append("      - ${yamlQuote(it)}\n") }
        yaml.append("  - name: AUTO\n")
        yaml.append("    type: url-test\n")
        yaml.append("    url: http://www.gstatic.com/generate_204\n")
        yaml.append("    interval: 300\n")
        yaml.append("    proxies:\n")
        proxyNames.forEach { yaml.append("      - ${yamlQuote(it)}\n") }
        // A single catch-all rule sends all traffic through the PROXY group.
        yaml.append("rules:\n")
        yaml.append("  - MATCH,PROXY\n")
        return yaml.toString()
    }

    /**
     * Builds a double-quoted YAML scalar, and a null value becomes an empty quoted string. For
     * example, a"b followed by a newline becomes "a\"b\n", with a literal backslash before the n.
     */
    private fun yamlQuote(value: String?): String {
        val sb = StringBuilder("\"")
        for (c in value ?: "") {
            when {
                c == '\\' -> sb.append("\\\\")
                c == '"' -> sb.append("\\\"")
                c == '\n' -> sb.append("\\n")
                c == '\r' -> sb.append("\\r")
                c == '\t' -> sb.append("\\t")
                c < ' ' || c in '\u007f'..'\u009f' || c == '\u2028' || c == '\u2029' ->
                    sb.append(String.format("\\u%04x", c.code))
                else -> sb.append(c)
            }
        }
        return sb.append('"').toString()
    }

    /**
     * Handles two layouts. In the URI layout the user info holds the cipher and password, either
     * plain or Base64. In the legacy layout everything after the scheme is Base64 of
     * method:password@host:port.
     */
    private fun parseSs(link: String, proxies: MutableList<String>, names: MutableList<String>) {
        try {
            val uri = java.net.URI(link)
            // The fragment is percent-decoded for the node name; without a fragment the name is SS
            // Node.
            val name = java.net.URLDecoder.decode(uri.rawFragment ?: "SS Node", "UTF-8")
            var userInfo = uri.userInfo
            var host = uri.host
            var port = uri.port
            
            // Try old format ss://base64#name
            if (userInfo == null) {
                val b64 = link.substring(5).split("#")[0]
                val decoded = try { String(android.util.Base64.decode(b64, android.util.Base64.URL_SAFE)) } catch (e: Exception) { null }
                if (decoded != null && decoded.contains("@")) {
                    val parts = decoded.split("@")
                    userInfo = parts[0]
                    try { 
                        val hp = parts[1].split(":")
                        host = hp[0]
                        port = hp[1].toInt()
                    } catch (e: Exception) {}
                }
            }

            // User info without a colon is treated as Base64. URL-safe decoding is tried first,
            // then the default alphabet, and the raw text is kept if both throw.
            if (userInfo != null && !userInfo.contains(":")) {
                userInfo = try { String(android.util.Base64.decode(userInfo, android.util.Base64.URL_SAFE)) } catch (e: Exception) { 
                    try { String(android.util.Base64.decode(userInfo, android.util.Base64.DEFAULT)) } catch (e: Exception) { userInfo }
                }
            }

            // limit = 2 keeps any colon inside the password, so "aes-256-gcm:pa:ss" gives cipher
            // aes-256-gcm and password pa:ss. Without a colon, no node is added.
            if (userInfo != null && userInfo.contains(":")) {
                val parts = userInfo.split(":", limit = 2)
                val cipher = parts[0]
                val password = parts[1]
                val yaml = StringBuilder()
                yaml.append("  - name: ${yamlQuote(name)}\n")
                yaml.append("    type: ss\n")
                yaml.append("    server: ${yamlQuote(host)}\n")
                // Written unquoted; java.net.URI reports -1 when the link has no port.
                yaml.append("    port: $port\n")
                yaml.append("    cipher: ${yamlQuote(cipher)}\n")
                yaml.append("    password: ${yamlQuote(password)}\n")
                yaml.append("    udp: true\n")
                proxies.add(yaml.toString())
                names.add(name)
            }
        } catch (e: Exception) {}
    }

    /**
     * Takes the UUID from the user info and all options from the query string. Keys are used raw
     * and values are percent-decoded. A key without '=' maps to an empty value, and associate
     * keeps the last value of a repeated key.
     */
    private fun parseVless(link: String, proxies: MutableList<String>, names: MutableList<String>) {
        try {
            val uri = java.net.URI(link)
            val name = java.net.URLDecoder.decode(uri.rawFragment ?: "VLESS Node", "UTF-8")
            val host = uri.host
            val port = uri.port
            val uuid = uri.userInfo
            val params = uri.rawQuery?.split("&")?.associate { 
                val parts = it.split("=", limit = 2)
                parts[0] to (if (parts.size > 1) java.net.URLDecoder.decode(parts[1], "UTF-8") else "")
            } ?: emptyMap()

            // Defaults are tcp transport, no security and "/" for the ws path. The SNI falls back
            // from sni to servername.
            val type = params["type"] ?: "tcp"
            val security = params["security"] ?: "none"
            val flow = params["flow"] ?: ""
            val sni = params["sni"] ?: params["servername"] ?: ""
            val pbk = params["pbk"] ?: ""
            val sid = params["sid"] ?: ""
            val fp = params["fp"] ?: ""
            val path = params["path"] ?: "/"
            val host_header = params["host"] ?: ""

            val yaml = StringBuilder()
            yaml.append("  - name: ${yamlQuote(name)}\n")
            yaml.append("    type: vless\n")
            yaml.append("    server: ${yamlQuote(host)}\n")
            yaml.append("    port: $port\n")
            yaml.append("    uuid: ${yamlQuote(uuid)}\n")
            yaml.append("    cipher: auto\n")
            yaml.append("    udp: true\n")
            if (flow.isNotEmpty()) yaml.append("    flow: ${yamlQuote(flow)}\n")

            // Only "tls" and "reality" add TLS keys; any other security value leaves the node
            // without them. For reality, the public-key line is written even when pbk is absent.
            if (security == "tls") {
                yaml.append("    tls: true\n")
                if (sni.isNotEmpty()) yaml.append("    servername: ${yamlQuote(sni)}\n")
                if (fp.isNotEmpty()) yaml.append("    client-fingerprint: ${yamlQuote(fp)}\n")
            } else if (security == "reality") {
                yaml.append("    tls: true\n")
                yaml.append("    reality-opts:\n")
                yaml.append("      public-key: ${yamlQuote(pbk)}\n")
                if (sid.isNotEmpty()) yaml.append("      short-id: ${yamlQuote(sid)}\n")
                if (sni.isNotEmpty()) yaml.append("    servername: ${yamlQuote(sni)}\n")
                if (fp.isNotEmpty()) yaml.append("    client-fingerprint: ${yamlQuote(fp)}\n")
            }

            // A ws Host header is written only when the host parameter is present, and grpc
            // options only when serviceName is present. Any other type gets no network key.
            if (type == "ws") {
                yaml.append("    network: ws\n")
                yaml.append("    ws-opts:\n")
                yaml.append("      path: ${yamlQuote(path)}\n")
                if (host_header.isNotEmpty()) {
                    yaml.append("      headers:\n")
                    yaml.append("        Host: ${yamlQuote(host_header)}\n")
                }
            } else if (type == "grpc") {
                yaml.append("    network: grpc\n")
                val serviceName = params["serviceName"] ?: ""
                if (serviceName.isNotEmpty()) {
                    yaml.append("    grpc-opts:\n")
                    yaml.append("      grpc-service-name: ${yamlQuote(serviceName)}\n")
                }
            }

            proxies.add(yaml.toString())
            names.add(name)
        } catch (e: Exception) {}
    }

    private fun parseVmess(link: String, proxies: MutableList<String>, names: MutableList<String>) {
        try {
            val b64 = link.substring(8)
            val jsonStr = String(android.util.Base64.decode(b64, android.util.Base64.DEFAULT))
            val json = org.json.JSONObject(jsonStr)
            val name = json.optString("ps", "Node")
            val server = json.optString("add")
            val port = json.optString("port")
            val uuid = json.optString("id")
            val alterId = json.optString("aid", "0")
            val network = json.optString("net", "tcp")
            val type = json.optString("type", "none")
            val host = json.optString("host")
            val path = json.optString("path")
            val tls = json.optString("tls")

            val yaml = StringBuilder()
            yaml.append("  - name: ${yamlQuote(name)}\n")
            yaml.append("    type: vmess\n")
            yaml.append("    server: ${yamlQuote(server)}\n")
            // Port and alterId are written as bare integers when they parse after trimming, and
            // otherwise as quoted strings. For example, " 443" gives 443 and "abc" gives "abc".
            yaml.append("    port: ${port.trim().toIntOrNull() ?: yamlQuote(port)}\n")
            yaml.append("    uuid: ${yamlQuote(uuid)}\n")
            yaml.append("    alterId: ${alterId.trim().toIntOrNull() ?: yamlQuote(alterId)}\n")
            yaml.append("    cipher: auto\n")
            // TLS is enabled only when the field is exactly "tls". The host field serves both as
            // the TLS server name and as the ws Host header.
            if (tls == "tls") {
                yaml.append("    tls: true\n")
                if (host.isNotEmpty()) yaml.append("    servername: ${yamlQuote(host)}\n")
            }
            if (network == "ws") {
                yaml.append("    network: ws\n")
                yaml.append("    ws-opts:\n")
                // An empty path becomes "/".
                yaml.append("      path: ${yamlQuote(if (path.isEmpty()) "/" else path)}\n")
                if (host.isNotEmpty()) yaml.append("      headers:\n        Host: ${yamlQuote(host)}\n")
            }
            yaml.append("    udp: true\n")
            
            proxies.add(yaml.toString())
            names.add(name)
        } catch (e: Exception) {}
    }

    /**
     * Chooses the largest unit with a nonzero total; each unit is a truncated total, not a
     * remainder. For example, 90,000,000 ms is 25 hours, which gives days = 1, so the day string
     * is used with 1. Zero or negative input falls through to the last string.
     */
    fun formatRemainingTime(millis: Long, context: Context): String {
        val days = TimeUnit.MILLISECONDS.toDays(millis)
        val hours = TimeUnit.MILLISECONDS.toHours(millis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
        return when {
            days > 0 -> context.getString(2131755276, days)
            hours > 0 -> context.getString(2131755280, hours)
            minutes > 0 -> context.getString(2131755282, minutes)
            else -> context.getString(2131755714)
        }
    }

    fun getDimensionPixelSize2(context: Context, res: Int): Int {
        return context.resources.getDimensionPixelSize(res)
    }

    /**
     * Returns null when the context is not an Activity.
     */
    fun getContentView(context: Context): ViewGroup? {
        return (context as? Activity)?.findViewById(android.R.id.content)
    }

    /**
     * The input method service may be unavailable, in which case nothing is hidden. Focus is
     * cleared only on request.
     */
    fun hideKeyboard(view: View, clearFocus: Boolean = false) {
        val inputMethodManager = ContextCompat.getSystemService(view.context, InputMethodManager::class.java)
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
        if (clearFocus) view.clearFocus()
    }

    /**
     * Falls back to the decor view when nothing has focus, and always clears focus.
     */
    fun hideKeyboardFrom(activity: Activity) {
        val view = activity.currentFocus ?: activity.window.decorView
        hideKeyboard(view, clearFocus = true)
    }

    /**
     * Mutates the given JSON in place. An existing subscribe_url is kept; otherwise one is built
     * from the URL-encoded token field, and neither is set if both are empty. Expiry comes in
     * seconds and is stored in milliseconds, so 120 becomes 120000. isVip is computed from that
     * only when the payload has neither isVip nor tier. username is copied from email, and userId
     * falls back from id to uuid to an empty string.
     */
    fun applyUserProfile(json: org.json.JSONObject, token: String) {
        json.put("auth_token", token)
        val subUrl = json.optString("subscribe_url")
        if (subUrl.isNotEmpty()) json.put("subscribe_url", subUrl)
        else {
            val t = json.optString("token")
            if (t.isNotEmpty()) {
                val template = "https://panel.example/api/v1/client/subscribe?token="
                json.put("subscribe_url", "$template${java.net.URLEncoder.encode(t, "UTF-8")}")
            }
        }
        // Convert seconds (from API) to milliseconds
        val expired = json.optLong("expired_at", 0) * 1000
        // If 'isVip' or 'tier' is provided by API, trust it, otherwise calculate
        if (!json.has("isVip") && !json.has("tier")) {
            json.put("isVip", expired > System.currentTimeMillis())
        }
        json.put("vipExpire", expired)
        json.put("username", json.optString("email"))
        if (!json.has("userId")) {
            json.put("userId", json.optString("id", json.optString("uuid")))
        }
        
        // Plan and Device Limit extraction
        val currentExpire = json.optLong("vipExpire", 0)
        // isActuallyVip is recomputed from the vipExpire just written, regardless of any isVip in
        // the payload. It only chooses the plan name when there is no plan object.
        val now = System.currentTimeMillis()
        val isActuallyVip = currentExpire > now
        
        // The plan name defaults to VIP. A missing, zero or non-numeric plan device_limit falls
        // back to the top-level one, and 0 is stored if neither parses. For example, plan "0" with
        // top-level "3" gives 3.
        val plan = json.optJSONObject("plan")
        if (plan != null) {
            json.put("planName", plan.optString("name", "VIP"))
            var dl = plan.optString("device_limit").toIntOrNull()
            // If plan dl is 0 or null, use top-level dl
            if (dl == null || dl == 0) dl = json.optString("device_limit").toIntOrNull()
            json.put("deviceLimit", dl ?: 0)
        } else {
            json.put("planName", if (isActuallyVip) "VIP" else "Free")
            val dl = json.optString("device_limit").toIntOrNull()
            json.put("deviceLimit", dl ?: 0)
        }
    }

    /**
     * Items are matched by keyOf and compared with equals for content changes. The old list is
     * read once inside the background block, so all callbacks compare against the same snapshot.
     */
    suspend fun <T> syncProfiles(
        adapter: ProfileAdapter,
        dataSet: KMutableProperty0<List<T>>,
        items: List<T>,
        keyOf: (T) -> Any?
    ) {
        // Compute the diff off the main thread
        val diffResult = withContext(Dispatchers.Default) {
            val oldItems = dataSet.get()
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = oldItems.size

                override fun getNewListSize(): Int = items.size

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    keyOf(oldItems[oldItemPosition]) == keyOf(items[newItemPosition])

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    oldItems[oldItemPosition] == items[newItemPosition]
            })
        }

        withContext(Dispatchers.Main) {
            // The new list is set before the updates are dispatched, so the adapter reads the new
            // data when it rebinds the positions it is told about.
            dataSet.set(items)
            diffResult.dispatchUpdatesTo(adapter)
        }
    }

    /**
     * resolveAttribute follows references to the final value. If the attribute is missing, the
     * fresh TypedValue still holds 0.
     */
    @JvmStatic
    fun resolveThemeColor(context: Context, id: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(id, value, true)
        return value.data
    }

    /**
     * Gives 0 when the resolved value does not come from a resource.
     */
    @JvmStatic
    fun resolveThemeResourceId(context: Context, id: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(id, value, true)
        return value.resourceId
    }

    /**
     * Insets are passed on unchanged. requestApplyInsets triggers a first dispatch, so the
     * callback runs without waiting for a layout change.
     */
    fun setWindowInsetsListener(view: View, callback: (WindowInsets) -> Unit) {
        view.setOnApplyWindowInsetsListener { _, insets -> callback(insets); insets }
        view.requestApplyInsets()
    }

    /**
     * An exception without a message is reported as "Unknown".
     */
    suspend fun reportError(
        overviewModel: app.events.OverviewViewModel<*>,
        e: Exception
    ) {
        reportMessage(overviewModel, e.message ?: "Unknown")
    }

    /**
     * The same message is passed both as the toast text and to its ClearEffectCallback.
     */
    suspend fun reportMessage(
        overviewModel: app.events.OverviewViewModel<*>,
        message: String
    ) {
        overviewModel.showToast(message, 2, ClearEffectCallback(message))
    }

    /**
     * Unlike syncProfiles, this does a full refresh. It is skipped only when the lists have the
     * same size and equal items pairwise, so two empty lists skip unless forceUpdate is set.
     */
    suspend fun <T> checkAndSync(
        adapter: ProfileAdapter,
        dataSet: KMutableProperty0<List<T>>,
        newList: List<T>,
        forceUpdate: Boolean
    ) {

        val equal: Boolean =
            withContext(Dispatchers.Default) {
                if (forceUpdate) {
                    return@withContext false
                }
                val currentList = dataSet.get()
                if (currentList.size != newList.size) {
                    return@withContext false
                }
                currentList.zip(newList).all { (oldItem, newItem) -> oldItem == newItem }
            }

        if (equal) {
            return
        }

        // Setting the list and notifying the adapter both happen on the main thread, in that
        // order, so the adapter never sees the old list after being notified.
        withContext(Dispatchers.Main) {
            dataSet.set(newList)
            adapter.notifyDataSetChanged()
        }
    }
}
