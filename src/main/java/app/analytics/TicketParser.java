/*
 * Builds a Ticket from a JSON object, reading each field with org.json opt methods so missing keys
 * take defaults instead of throwing. Three integer codes are mapped to TicketLevel, TicketStatus
 * and TicketReplyStatus by scanning each enum's entries for the first equal code, with a fixed
 * fallback when none matches.
 */
package app.analytics;

import app.model.Ticket;
import app.model.TicketLevel;
import app.model.TicketReplyStatus;
import app.model.TicketStatus;
import org.json.JSONObject;
import java.util.Iterator;
import kotlin.text.StringsKt;

public abstract class TicketParser {
    public static Ticket parseTicket(JSONObject json) {
        // A missing or non-numeric id reads as 0.
        int id = json.optInt("id");
        // Subject and last_reply are trimmed and never null; a missing key gives an empty string.
        String subject = StringsKt.trim(json.optString("subject", "")).toString();

        // A missing level defaults to 1; a level matching no TicketLevel code becomes Low.
        int level = json.optInt("level", 1);
        TicketLevel priority = null;
        Iterator priorities = TicketLevel.getEntries().iterator();
        while (priorities.hasNext()) {
            TicketLevel candidate = (TicketLevel) priorities.next();
            if (candidate.code == level) {
                priority = candidate;
                break;
            }
        }
        if (priority == null) {
            priority = TicketLevel.Low;
        }

        // The first status with a matching code wins; an unmatched code becomes Pending.
        int statusCode = json.optInt("status", 0);
        TicketStatus status = null;
        Iterator statuses = TicketStatus.getEntries().iterator();
        while (statuses.hasNext()) {
            TicketStatus candidate = (TicketStatus) statuses.next();
            if (candidate.code == statusCode) {
                status = candidate;
                break;
            }
        }
        if (status == null) {
            status = TicketStatus.Pending;
        }

        String lastReply = StringsKt.trim(json.optString("last_reply", "")).toString();

        // A missing reply_status looks up code 0, and a code that matches no entry falls back to
        // WaitingStaff.
        int replyCode = json.optInt("reply_status", 0);
        TicketReplyStatus replyStatus = null;
        Iterator replyStatuses = TicketReplyStatus.getEntries().iterator();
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

        // Both timestamps default to 0 when they are absent or non-numeric.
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
