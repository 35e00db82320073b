/*
 * Sets up app-wide storage at startup. It keeps the application context, gives SessionStore its
 * context and preference store, and opens the business cache and the onboarding preferences once.
 * It must run before any of these holders is used, since appContext is lateinit.
 */
package app.analytics

import android.content.Context
import app.common.BusinessCache
import app.common.PreferenceStore
import app.functions.AppUtils
import app.analytics.SessionStore

object CacheInitializer {
    lateinit var appContext: Context

    fun initialize(context: Context) {
        appContext = context.applicationContext
        SessionStore.appContext = appContext.applicationContext
        SessionStore.preferences = PreferenceStore.create(SessionStore.appContext, "xboard_prefs")
        // Only the first call opens the cache. A stored schema number other than 1 wipes every
        // entry and then records 1.
        if (BusinessCache.prefs == null) {
            BusinessCache.prefs = appContext.applicationContext.getSharedPreferences("xboard_business_cache", Context.MODE_PRIVATE).also {
                if (it.getInt("_cache_schema_version", 0) != 1) {
                    it.edit().clear().putInt("_cache_schema_version", 1).apply()
                }
            }
        }
        if (AppUtils.preferences == null) {
            AppUtils.preferences = appContext.applicationContext.getSharedPreferences("onboarding_state", Context.MODE_PRIVATE)
        }
    }
}
