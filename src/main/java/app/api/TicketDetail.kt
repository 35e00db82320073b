package app.api

import app.model.Ticket
import org.json.JSONObject

/**
 * One ticket with its messages as the panel sends them ({id, ticket_id, is_me, message,
 * created_at}).
 */
data class TicketDetail(
    val ticket: Ticket,
    val messages: List<JSONObject>,
)
