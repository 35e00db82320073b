/*
 * Opens a payment page, given by the url intent extra, in a WebView, with the toolbar title taken
 * from the title extra. onCreate finishes at once when there is no url; otherwise it configures
 * the WebView, installs PayWebViewClient and PayWebChromeClient and loads the page. File choices
 * return through resultLauncher, which answers and then clears the pending filePathCallback. Back
 * navigation steps through the page history before leaving the activity.
 */
package com.github.kr328.clash.feature.order

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.activity.result.contract.ActivityResultContracts
import app.background.BaseClashActivity
import app.events.OverviewViewModel
import app.functions.ClickHandler
import app.order.ui.PayWebChromeClient
import com.github.kr328.clash.R
import order.PayWebViewClient

class PayWebViewActivity : BaseClashActivity<OverviewViewModel<*>>() {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    lateinit var toolbar: Toolbar
    lateinit var webView: WebView
    lateinit var progressBar: ProgressBar

    /**
     * Must be answered once per file chooser request, with null when nothing was picked; the
     * launcher clears it after answering.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the activity is started.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uris = if (result.resultCode == RESULT_OK) {
            val dataIntent = result.data
            if(dataIntent==null)  null
            else
                when {
                    // Several picked files arrive as clip data, and items without a URI are
                    // dropped.
                    dataIntent.clipData != null -> { // Multiple files
                        (0 until dataIntent.clipData!!.itemCount).mapNotNull {
                            dataIntent.clipData!!.getItemAt(it)?.uri
                        }.toTypedArray()
                    }
                    dataIntent.data != null -> {
                        dataIntent.data?.let { uri ->
                            arrayOf(uri)
                        }
                    }
                    else -> null
                }
        } else null
        // Called with null too, on cancel or when no data came back, so the page's chooser request
        // always gets an answer.
        filePathCallback?.onReceiveValue(uris)
        filePathCallback = null
    }

    override suspend fun main() {

    }

    override fun onBackPressed() {
        // Back first steps through the page history and leaves the activity only at its start.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_webview)

        toolbar = findViewById<Toolbar>(R.id.toolbar).also {
            it.title = intent.getStringExtra("title") ?: getString(R.string.payment)
            it.setNavigationOnClickListener(ClickHandler(7, this@PayWebViewActivity))
        }

        webView = findViewById(R.id.web_view)
        progressBar = findViewById(R.id.progress_bar)

        val url = intent.getStringExtra("url")
        // A missing or empty url closes the screen before the WebView is configured.
        if (url.isNullOrEmpty()) { finish(); return }

        with(webView.settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            cacheMode = WebSettings.LOAD_DEFAULT
            // Removing the "; wv" token makes the user agent read like a regular browser rather
            // than a WebView.
            userAgentString = userAgentString.replace("; wv", "")
            // Blocks plain-http resources on a secure page.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        webView.webViewClient = PayWebViewClient(this)
        webView.webChromeClient = PayWebChromeClient(this)
        webView.loadUrl(url)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
