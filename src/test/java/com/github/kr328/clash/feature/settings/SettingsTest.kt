package com.github.kr328.clash.feature.settings

import android.provider.Settings
import android.widget.TextView
import com.github.kr328.clash.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test
    fun vpnStatusShowsEachCheckAndItsSummary() {
        // VPN consent given; the hidden always-on and lockdown lookups are not reachable here.
        ShadowVpnService.setPrepareResult(null)
        val activity = Robolectric.buildActivity(VpnStatusActivity::class.java).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

        assertEquals("VPN 授权：已开启", text(R.id.status_vpn))
        assertEquals("始终开启的 VPN：未知", text(R.id.status_always_on))
        assertEquals("屏蔽未使用 VPN 的连接：未知", text(R.id.status_lockdown))
        assertEquals(activity.getString(R.string.vpn_status_summary_warn), text(R.id.text_summary))
        activity.findViewById<TextView>(R.id.text_open_settings).performClick()
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
