package app.common

import android.content.Context
import android.content.SharedPreferences

object PreferenceStore {
    /**
     * The app's private SharedPreferences file of that name.
     */
    fun create(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
