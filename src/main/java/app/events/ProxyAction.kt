package app.events

/**
 * The requests of the home screen, handled by NavigationActionHandler.
 */
enum class ProxyAction {
    HOME_SWITCH,
    HOME_SELECT_NODE,
    HOME_PROFILES,
    HOME_PROVIDERS,
    HOME_LOGS,
    HOME_SETTINGS,
    HOME_SYNC_CONFIG,
    HOME_DEFAULT_CONFIG,
    HOME_UPDATE_SUB,
    HOME_USER_CENTER,
    HOME_VIP_CENTER,
    HOME_INVITE,
    HOME_RENEW_VIP,
    HOME_USE_INVITE_CODE,
    HOME_NOTICES,
}
