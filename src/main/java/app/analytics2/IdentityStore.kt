package app.analytics2

import android.content.Context
import android.content.SharedPreferences

/**
 * The analytics session: its id and the time of the last activity, kept under "id" and "last"
 * in io.analytics.session so that a session survives a restart within its 30 minutes.
 */
public class IdentityStore(context: Context) {
    public val prefs: SharedPreferences = context.getSharedPreferences("io.analytics.session", 0)

    public val clock: () -> Long = System::currentTimeMillis

    public var lastActivityMs: Long = prefs.getLong("last", 0L)

    public var sessionId: String = prefs.getString("id", null) ?: IdGenerator.generate(clock())
}
