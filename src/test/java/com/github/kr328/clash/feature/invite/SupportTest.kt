/*
 * Tests the invite screen: generating and copying the invite link, counting friends who register
 * with the code, and the withdraw button. At a balance of at least fifty yuan, that button opens a
 * support ticket with a prefilled body. SupportPanel supplies signed-up users. bindInviteInfo is
 * called directly to put chosen balances on screen.
 */
package com.github.kr328.clash.feature.invite

import android.content.ClipboardManager
import android.content.Context
import androidx.lifecycle.lifecycleScope
import app.api.InviteInfo
import com.github.kr328.clash.R
import com.github.kr328.clash.feature.ticket.NewTicketActivity
import com.github.kr328.clash.feature.ticket.SupportPanel
import com.github.kr328.clash.HomeHost.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import kotlinx.coroutines.job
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
        System.clearProperty("panel.url")
    }

    @Test
    fun generatesACodeAndCountsInvitedFriends() {
        val email = SupportPanel.signUp()
        val controller = Robolectric.buildActivity(InviteActivity::class.java).setup()
        val invite = controller.get()
        waitFor("invite link") { invite.linkView.text.startsWith("https://portal.example/#/register?code=") }
        // The loads started by onCreate and onResume end before the session turns to the friend's.
        waitFor("loads") { invite.lifecycleScope.coroutineContext.job.children.none() }
        val code = invite.inviteInfo.inviteCode
        assertEquals(invite.getString(R.string.invite_invited_count, 0), invite.invitedCountView.text.toString())
        // With nothing earned, the balance reads ¥0.00 and withdrawal stays disabled, with the
        // button text giving the minimum instead.
        assertEquals("¥0.00", invite.availableView.text.toString())
        assertFalse(invite.withdrawButton.isEnabled)
        assertEquals(invite.getString(R.string.invite_min_quota), invite.withdrawButton.text.toString())

        invite.copyButton.performClick()
        val clipboard = invite.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(invite.linkView.text.toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())

        // A friend signs up with the code; back on the screen the inviter sees the count.
        SupportPanel.signUp(code)
        // Signing up the friend changes the session, so the inviter logs in again before pause and
        // resume make the screen reload its data.
        SupportPanel.logIn(email)
        controller.pause().resume()
        waitFor("count") { invite.invitedCountView.text.toString() == invite.getString(R.string.invite_invited_count, 1) }
    }

    @Test
    fun withdrawalOpensFromFiftyYuanAsATicket() {
        SupportPanel.signUp()
        val invite = Robolectric.buildActivity(InviteActivity::class.java).setup().get()
        // The last two amounts are in hundredths of a yuan. 4999 is ¥49.99, one short of the
        // ¥50.00 threshold, so the button stays disabled. 5000 enables it and appears as ¥50.00 in
        // the ticket body.
        InviteActivity.bindInviteInfo(invite, InviteInfo("ABCD", 3, 0, 100, 4999, 4999))
        assertFalse(invite.withdrawButton.isEnabled)
        assertEquals(invite.getString(R.string.invite_rule_1, 10), invite.ruleOneView.text.toString())

        InviteActivity.bindInviteInfo(invite, InviteInfo("ABCD", 3, 20, 100, 5000, 5000))
        assertTrue(invite.withdrawButton.isEnabled)
        assertEquals(invite.getString(R.string.invite_withdraw), invite.withdrawButton.text.toString())
        // Withdrawing starts a new ticket whose prefilled body names the amount.
        invite.withdrawButton.performClick()
        val started = shadowOf(invite).nextStartedActivity
        assertEquals(NewTicketActivity::class.java.name, started.component!!.className)
        assertTrue(started.getStringExtra("v5.newticket.body")!!.contains("¥50.00"))
    }
}
