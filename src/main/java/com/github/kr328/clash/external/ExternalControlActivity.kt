package com.github.kr328.clash.external

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.external.importAndOpenProperties
import kotlinx.coroutines.launch

/**
 * Takes a link such as clash://install-config?url=<subscription URL>&name=<name> from another app
 * or a web page, imports the URL as a new profile and opens its properties.
 */
class ExternalControlActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.data
        val url = uri?.getQueryParameter("url")
        if (uri == null || url.isNullOrEmpty()) return finish()
        lifecycleScope.launch {
            importAndOpenProperties(uri, this@ExternalControlActivity, url)
        }
    }
}
