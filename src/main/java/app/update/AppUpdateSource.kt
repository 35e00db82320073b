package app.update

/** 下载源 */
internal data class AppUpdateSource(
    val name: String,
    val url: String,
    val priority: Int,
    val region: String,
)
