package app.ticket

import com.github.kr328.clash.feature.ticket.TicketDetailActivity

/** Closes the shown ticket on the panel, then reloads it (closed, so without the input row). */
suspend fun closeTicket(activity: TicketDetailActivity) = TicketCheckCoroutine(activity).run()
