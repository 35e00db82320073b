/*
 * Checks the notice list from sign-up onward. The first notice shows with its unread marker.
 * Clicking it opens the detail screen, which stores that notice's id as last_read_id in the
 * v5_notices preferences. A pause and resume of the list then makes the marker invisible.
 */
package com.github.kr328.clash.feature.notice

import android.content.Context
import android.view.View
import android.widget.TextView
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.ticket.SupportPanel
import com.github.kr328.clash.HomeHost.waitFor
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SupportTest {
    @After
    fun tearDown() {
        // System properties are shared by the whole JVM, so panel.url is cleared to keep it out of
        // later tests.
        System.clearProperty("panel.url")
    }

    /**
     * Measures and lays out the list at an exact 1080×1920 so its rows exist as child views.
     * Without this pass, getChildAt(0) would find no row to inspect.
     */
    private fun firstRow(activity: NoticesActivity): View {
        activity.list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        activity.list.layout(0, 0, 1080, 1920)
        return activity.list.getChildAt(0)
    }

    @Test
    fun readsANoticeAndMarksItRead() {
        SupportPanel.signUp()
        val controller = Robolectric.buildActivity(NoticesActivity::class.java).setup()
        val notices = controller.get()
        // The list fills asynchronously, so the test waits for exactly one notice before reading
        // any row.
        waitFor("notices") { notices.adapter.value.itemCount == 1 }
        var row = firstRow(notices)
        assertEquals("欢迎使用", row.findViewById<TextView>(R.id.notice_title).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.notice_unread).visibility)

        row.performClick()
        // nextStartedActivity removes the intent from the queue, so it is read once and then
        // reused for the detail screen.
        val opened = shadowOf(notices).nextStartedActivity
        val detail = Robolectric.buildActivity(NoticeDetailActivity::class.java, opened).setup().get()
        assertEquals("欢迎使用", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("这是面板替身服务器的公告。", detail.findViewById<TextView>(R.id.tv_content).text.toString().trim())
        val prefs = detail.getSharedPreferences("v5_notices", Context.MODE_PRIVATE)
        assertEquals(opened.getIntExtra("notice_id", 0), prefs.getInt("last_read_id", 0))

        // Pausing and resuming the list runs its resume path again, and the wait below expects the
        // adapter's lastReadId to match the stored value. The row is then laid out afresh to read
        // its rebound marker.
        controller.pause().resume()
        waitFor("marked read") { notices.adapter.value.lastReadId == prefs.getInt("last_read_id", 0) }
        row = firstRow(notices)
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.notice_unread).visibility)
    }
}
