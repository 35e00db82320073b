package com.github.kr328.clash.feature.profile

import android.content.Context
import android.content.Intent
import android.net.Uri

object MoreSheet {
    /**
     * Opens a web link in another app (the browser); a link nothing can open does nothing.
     */
    fun openExternal(context: Context, link: String) {
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.trim()))) }
    }
}
