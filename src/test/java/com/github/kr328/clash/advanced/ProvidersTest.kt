/*
 * Checks the providers screen against a running proxy. The test ages the downloaded provider file
 * by two hours and waits until the only card shows that age, its name and its proxy-over-HTTP
 * type. It then clicks the update button. That must trigger a second provider download, change the
 * card to the just-now label and clear the item's updating flag.
 */
package com.github.kr328.clash.advanced

import android.view.View
import com.github.kr328.clash.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProvidersTest : Adv2Fixture() {
    // The HTTP provider of the running profile is listed with its last update; "update all"
    // downloads it again through the core and the card shows the new time.
    @Test
    fun providerOfActiveProfileUpdates() {
        val proxy = startProxy()
        // Starting the proxy has already fetched the provider once, so the later count of 2 shows
        // that the update made exactly one more request.
        assertEquals(1, providerRequests)
        val file = app.filesDir.walk().single { it.name == "sub.yaml" }
        // Two hours back (2 × 3,600,000 ms) is the age the card must render as the two-hours-ago
        // string.
        assertTrue(file.setLastModified(System.currentTimeMillis() - 2 * 3_600_000))

        val screen = Robolectric.buildActivity(ProvidersActivity::class.java).setup()
        waitFor { screen.get().design?.adapter?.items?.size == 1 }
        val binding = screen.get().design!!.binding
        fun card(): View {
            val list = binding.listBinding.recyclerView
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 2000)
            return list.getChildAt(0)
        }
        waitFor { card().shows(app.getString(R.string.time_hours_ago, 2)) }
        assertTrue(card().shows("sub"))
        assertTrue(card().shows(app.getString(R.string.provider_type_format, app.getString(R.string.provider_type_proxy), app.getString(R.string.provider_vehicle_http))))

        binding.imageView.performClick()
        waitFor { card().shows(app.getString(R.string.time_just_now)) }
        assertEquals(2, providerRequests)
        assertFalse((screen.get().design!!.adapter.items.single() as app.model.ProviderItem).updating)
        proxy.destroy()
    }
}
