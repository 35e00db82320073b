package app.broadcast

/**
 * The service's state broadcasts, one per ClashState in its order: service recreated, profile
 * changed, profile update failed, clash stopped, profile loading, clash started, profile loaded.
 */
object ClashActions {
    const val ACTION_1 = "com.github.kr328.clash.intent.action.SERVICE_RECREATED"
    const val ACTION_2 = "com.github.kr328.clash.intent.action.PROFILE_CHANGED"
    const val ACTION_3 = "com.github.kr328.clash.intent.action.PROFILE_UPDATE_FAILED"
    const val ACTION_4 = "com.github.kr328.clash.intent.action.CLASH_STOPPED"
    const val ACTION_5 = "com.github.kr328.clash.intent.action.PROFILE_LOADING"
    const val ACTION_6 = "com.github.kr328.clash.intent.action.CLASH_STARTED"
    const val ACTION_7 = "com.github.kr328.clash.intent.action.PROFILE_LOADED"

    @JvmField
    val ALL = listOf(ACTION_1, ACTION_2, ACTION_3, ACTION_4, ACTION_5, ACTION_6, ACTION_7)
}
