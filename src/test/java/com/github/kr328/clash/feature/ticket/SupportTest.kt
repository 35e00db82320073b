package com.github.kr328.clash.feature.ticket

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.model.TicketStatus
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.profile.UserCenterActivity
import com.github.kr328.clash.HomeHost.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SupportTest {
    @After
    fun tearDown() {
        System.clearProperty("panel.url")
    }

    @Test
    fun opensRepliesClosesAndListsATicket() {
        SupportPanel.signUp()
        // The user centre's tickets row opens the list, empty (暂无工单) for a new account;
        // its button opens the new-ticket screen.
        val centre = Robolectric.buildActivity(UserCenterActivity::class.java).setup().get()
        centre.findViewById<View>(R.id.user_center_tickets).performClick()
        // The list is built from the intent the tickets row started, so it opens exactly what the
        // user centre asked for.
        val tickets = Robolectric.buildActivity(TicketsActivity::class.java, shadowOf(centre).nextStartedActivity).setup()
        waitFor("empty list") { tickets.get().loading.visibility == View.GONE }
        assertEquals(View.VISIBLE, tickets.get().empty.visibility)
        tickets.get().fab.performClick()
        val newIntent = shadowOf(tickets.get()).nextStartedActivity
        val create = Robolectric.buildActivity(NewTicketActivity::class.java, newIntent).setup().get()
        create.subjectInput.setText("VPN")
        create.contentInput.setText("short")
        // With only five characters of content the submit is refused, and the field's error
        // carries the minimum-length message.
        create.submitBtn.performClick()
        assertEquals(create.getString(R.string.new_ticket_message_min), create.contentInput.error.toString())
        create.contentInput.setText("cannot connect since today")
        create.chipGroup.check(R.id.chip_level_high)
        create.submitBtn.performClick()
        // Creating the ticket finishes this screen and starts its detail screen, whose intent is
        // read next.
        waitFor("ticket created") { create.isFinishing }

        // The thread shows the first message; a reply is added, then the ticket is closed.
        val detailIntent = shadowOf(create).nextStartedActivity
        val detail = Robolectric.buildActivity(TicketDetailActivity::class.java, detailIntent).setup().get()
        waitFor("thread") { detail.adapter.itemCount == 1 }
        assertEquals("VPN", detail.toolbar.title.toString())
        assertTrue(detail.summary.text.contains(detail.getString(R.string.ticket_level_high)))
        detail.messageInput.setText("thanks")
        detail.sendBtn.performClick()
        waitFor("reply") { detail.adapter.itemCount == 2 }
        // A successful send clears the input.
        assertEquals("", detail.messageInput.text.toString())
        assertEquals("thanks", detail.adapter.differ.currentList[1].optString("message"))

        // Closing first asks for confirmation; the positive button of the latest dialog confirms
        // it.
        detail.toolbar.menu.performIdentifierAction(R.id.action_close_ticket, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("closed") { detail.closedHint.visibility == View.VISIBLE }
        // A closed ticket hides the reply row.
        assertEquals(View.GONE, detail.inputRow.visibility)

        // Back on the list: the ticket with its status, and the status chips filter it.
        tickets.pause().resume()
        // The pause and resume above make the list load again, now holding the closed ticket.
        waitFor("list") { tickets.get().adapter.itemCount == 1 }
        val list = tickets.get()
        assertEquals(TicketStatus.Closed, list.items.single().status)
        // RecyclerView creates no row views until it is measured and laid out, so a 1080x1920 pass
        // is forced before the first child is read.
        list.list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.list.layout(0, 0, 1080, 1920)
        val row = list.list.getChildAt(0)
        assertEquals("VPN", row.findViewById<TextView>(R.id.ticket_subject).text.toString())
        assertEquals(list.getString(R.string.ticket_status_closed), row.findViewById<TextView>(R.id.ticket_status).text.toString())
        // The open filter hides the closed ticket, and the closed filter brings it back.
        list.chips.check(R.id.chip_open)
        waitFor("filtered") { list.adapter.itemCount == 0 }
        list.chips.check(R.id.chip_closed)
        waitFor("filtered") { list.adapter.itemCount == 1 }
    }
}
