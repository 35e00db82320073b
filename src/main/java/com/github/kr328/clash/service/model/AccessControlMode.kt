package com.github.kr328.clash.service.model

/**
 * Which apps go through the VPN: all, only the selected ones, or all but the selected ones.
 */
enum class AccessControlMode {
    AcceptAll, AcceptSelected, DenySelected
}
