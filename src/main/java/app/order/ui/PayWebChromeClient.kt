/*
 * Links the payment WebView to the activity's UI. Page progress drives the progress bar, and the
 * page title replaces the toolbar's loading text. A file input opens a system chooser, and its
 * result goes back to the page through the stored filePathCallback.
 */
package app.order.ui

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.order.PayWebViewActivity

class PayWebChromeClient(private val activity: PayWebViewActivity) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, progress: Int) {
        activity.progressBar.progress = progress
        // The bar is hidden at 100, and nothing here shows it again.
        if (progress == 100) activity.progressBar.visibility = android.view.View.GONE
    }
    override fun onReceivedTitle(view: WebView, title: String?) {
        super.onReceivedTitle(view, title)
        // Only the loading placeholder is replaced, so a later title never overwrites one already
        // set.
        if (!title.isNullOrEmpty() && activity.toolbar.title == activity.getString(R.string.webview_loading)) {
            activity.toolbar.title = title
        }
    }

    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
        // A pending callback is first answered with null, so the earlier request is finished
        // before the new one replaces it.
        activity.filePathCallback?.let {
            it.onReceiveValue(null)
            activity.filePathCallback = null
        }
        activity.filePathCallback = filePathCallback
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            setType("*/*")
        }
        val chooser = Intent.createChooser(intent, "Select File")
        activity.resultLauncher.launch(chooser)
        // Returning true tells the WebView that the app handles the chooser and will call
        // filePathCallback itself.
        return true
    }
}
