package order

import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.order.ui.BlockedSchemes
import com.github.kr328.clash.feature.order.PayWebViewActivity

/**
 * Keeps http and https pages in the payment WebView, drops the schemes in BlockedSchemes and hands
 * any other scheme (a payment app's own, such as alipays: or weixin:) to the app that handles it.
 */
class PayWebViewClient(private val activity: PayWebViewActivity) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val uri = request.url
        val scheme = uri.scheme?.lowercase() ?: return true
        if (scheme == "http" || scheme == "https") return false
        if (scheme !in BlockedSchemes.BLOCKED_SCHEMES) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: ActivityNotFoundException) {
                // No app takes the link; the page stays as it is.
            }
        }
        return true
    }
}
