package app.prefs

import android.content.Context
import android.content.SharedPreferences

/** Opens the app's named key/value stores (such as "device_auth"), private to the app. */
object PreferenceStore {
    fun open(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
