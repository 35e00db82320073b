/*
 * Logs screen design: two bar actions send StartLogcat and DeleteAll, and tapping a row sends
 * OpenFile for that row's file. patchLogs puts the given files in the adapter's overrides list.
 */
package app.design

import android.content.Context
import app.events.OverridePropertyReference
import app.functions.AppUtils
import app.model.LogFile
import app.ui.group.GeodataConfig
import com.github.kr328.clash.R
import kotlin.reflect.KMutableProperty0

/**
 * The logs screen: the captured log files, and the actions to start a capture and to delete them
 * all.
 */
class LogsViewModel(context: Context) : AdvancedDesign<LogsViewModel.Request>(context) {
    sealed class Request {
        object StartLogcat : Request()
        object DeleteAll : Request()
        class OpenFile(val file: LogFile) : Request()
    }

    /**
     * Each row tap becomes an OpenFile request carrying the tapped LogFile.
     */
    val adapter = GeodataConfig(context) { request(Request.OpenFile(it)) }

    init {
        action(R.string.adv_logs_capture, Request.StartLogcat)
        action(R.string.adv_logs_clear, Request.DeleteAll)
        showList(adapter)
    }

    /**
     * Syncs through AppUtils.syncProfiles, with each log's file name as its key.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun patchLogs(logs: List<LogFile>) = AppUtils.syncProfiles(
        adapter,
        OverridePropertyReference(0, 3, GeodataConfig::class.java, adapter, "overrides", "getOverrides()Ljava/util/List;")
            as KMutableProperty0<List<LogFile>>,
        logs,
    ) { it.fileName }
}
