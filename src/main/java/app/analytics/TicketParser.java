package app.analytics;

import app.model.Ticket;
import app.model.TicketPriority;
import app.model.TicketReplyStatus;
import app.model.TicketStatus;
import org.json.JSONObject;

public abstract class TicketParser {
    public static Ticket parseTicket(JSONObject json) {
        // A missing id reads as 0.
        int id = json.optInt("id");
        String subject = H4.l_2.K(json.optString("subject", "")).toString();

        // A missing level defaults to 1; a level matching no TicketPriority code becomes Low.
        int level = json.optInt("level", 1);
        TicketPriority priority = null;
        Q4.k_2 priorities = new Q4.k_2(2, TicketPriority.ENTRIES);
        while (priorities.hasNext()) {
            TicketPriority candidate = (TicketPriority) priorities.next();
            if (candidate.code == level) {
                priority = candidate;
                break;
            }
        }
        if (priority == null) {
            priority = TicketPriority.Low;
        }

        // The first status with a matching code wins; an unmatched code becomes Open.
        int statusCode = json.optInt("status", 0);
        TicketStatus status = null;
        Q4.k_2 statuses = new Q4.k_2(2, TicketStatus.ENTRIES);
        while (statuses.hasNext()) {
            TicketStatus candidate = (TicketStatus) statuses.next();
            if (candidate.code == statusCode) {
                status = candidate;
                break;
            }
        }
        if (status == null) {
            status = TicketStatus.Open;
        }

        String lastReply = H4.l_2.K(json.optString("last_reply", "")).toString();

        // An unmatched or missing reply_status becomes WaitingStaff.
        int replyCode = json.optInt("reply_status", 0);
        TicketReplyStatus replyStatus = null;
        Q4.k_2 replyStatuses = new Q4.k_2(2, TicketReplyStatus.ENTRIES);
        while (replyStatuses.hasNext()) {
            TicketReplyStatus candidate = (TicketReplyStatus) replyStatuses.next();
            if (candidate.code == replyCode) {
                replyStatus = candidate;
                break;
            }
        }
        if (replyStatus == null) {
            replyStatus = TicketReplyStatus.WaitingStaff;
        }

        // Missing created_at or updated_at reads as 0.
        return new Ticket(
                id,
                subject,
                priority,
                status,
                lastReply,
                replyStatus,
                json.optLong("created_at", 0L),
                json.optLong("updated_at", 0L));
    }
}
