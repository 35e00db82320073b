package app.plan

import android.content.Context
import android.view.ViewGroup
import kotlinx.coroutines.CoroutineScope

/**
 * The scope a settings screen builds its rows in: rows are inflated into [container], and the work
 * their controls start runs in [scope].
 */
open class ClashScope(
    @JvmField val context: Context,
    @JvmField val container: ViewGroup,
    scope: CoroutineScope,
) : CoroutineScope by scope
