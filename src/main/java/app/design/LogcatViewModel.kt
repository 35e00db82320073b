package app.design

import android.content.Context
import app.events.OverridePropertyReference
import app.functions.AppUtils
import app.ui.group.RuleProviderConfig
import com.github.kr328.clash.R
import com.github.kr328.clash.core.model.LogMessage
import kotlin.reflect.KMutableProperty0

/**
 * The lines of a log capture: of the running one ([streaming], which can be stopped here) or of a
 * saved file.
 */
class LogcatViewModel(context: Context, streaming: Boolean) : AdvancedDesign<LogcatViewModel.Request>(context) {
    enum class Request { StopCapture }

    val adapter = RuleProviderConfig(context)

    private val list = showList(adapter)

    init {
        if (streaming) action(R.string.adv_logcat_stop, Request.StopCapture)
    }

    /** Shows [messages], following the newest while the list is at its end. */
    @Suppress("UNCHECKED_CAST")
    suspend fun patchMessages(messages: List<LogMessage>) {
        val atEnd = !list.canScrollVertically(1)
        AppUtils.checkAndSync(
            adapter,
            OverridePropertyReference(0, 2, RuleProviderConfig::class.java, adapter, "overrides", "getOverrides()Ljava/util/List;")
                as KMutableProperty0<List<LogMessage>>,
            messages,
            false,
        )
        if (atEnd && messages.isNotEmpty()) list.scrollToPosition(messages.size - 1)
    }
}
