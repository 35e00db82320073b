package app.common

import android.content.Intent
import java.util.UUID

/** Extras that screens pass to each other in intents. */
object IntentExtras {
    /** The key of the profile id a screen is opened for. */
    const val EXTRA_UUID = "uuid"

    @JvmStatic
    fun putUuid(intent: Intent, uuid: UUID): Intent = intent.putExtra(EXTRA_UUID, uuid.toString())
}
