/*
 * Converts an order JSON object into an Order, reading every field through org.json opt methods so
 * absent keys yield defaults rather than exceptions. The plan name comes from plan.name, else
 * plan_name, else empty. The status code maps to an OrderStatus. The payment name comes from
 * payment_method_name or, failing that, from a payment field holding an object or a string.
 */
package app.analytics;

import app.model.Order;
import app.model.OrderStatus;
import org.json.JSONObject;
import java.util.Iterator;
import kotlin.Result;
import kotlin.text.StringsKt;

public abstract class PlanParser {
    public static Order parsePlan(JSONObject json) {
        JSONObject plan = json.optJSONObject("plan");
        String name = null;
        // optJSONObject returns null when plan is absent or is not an object, which sends the
        // lookup straight to plan_name.
        String planName = plan != null ? plan.optString("name") : null;
        if (planName != null) {
            // A blank plan.name falls back to plan_name below.
            if (StringsKt.isBlank(planName)) {
                planName = null;
            }
            if (planName != null) {
                name = planName;
            }
        }
        if (name == null) {
            // Only blankness is checked here, so a non-blank plan_name keeps its spaces: " Pro "
            // stays " Pro ", while "  " ends as "".
            name = json.optString("plan_name");
            if (StringsKt.isBlank(name)) {
                name = null;
            }
            if (name == null) {
                name = "";
            }
        }
        String tradeNo = json.optString("trade_no");
        String period = json.optString("period");
        long totalAmount = json.optLong("total_amount", 0);
        int statusCode = json.optInt("status", 0);
        OrderStatus orderStatus = null;
        // The first entry with an equal code wins. A missing status looks up code 0, and a code
        // that matches no entry becomes Pending.
        Iterator statuses = OrderStatus.getEntries().iterator();
        while (statuses.hasNext()) {
            OrderStatus candidate = (OrderStatus) statuses.next();
            if (candidate.code == statusCode) {
                orderStatus = candidate;
                break;
            }
        }
        if (orderStatus == null) {
            orderStatus = OrderStatus.Pending;
        }
        long createdAt = json.optLong("created_at", 0);
        long paidAt = json.optLong("paid_at", 0);
        String paymentName = StringsKt.trim(json.optString("payment_method_name")).toString();
        // After trimming, blank text or the word null in any case counts as no payment method
        // name.
        if (StringsKt.isBlank(paymentName) || paymentName.equalsIgnoreCase("null")) {
            paymentName = null;
        }
        if (paymentName == null) {
            // opt returns the raw value, so payment may be a nested object, a string or another
            // type; any other type leaves paymentName null.
            Object payment = json.opt("payment");
            if (payment instanceof JSONObject) {
                String paymentObjectName = StringsKt.trim(((JSONObject) payment).optString("name")).toString();
                if (!StringsKt.isBlank(paymentObjectName) && !paymentObjectName.equalsIgnoreCase("null")) {
                    paymentName = paymentObjectName;
                }
            } else if (payment instanceof String) {
                String paymentText = StringsKt.trim((String) payment).toString();
                if (!StringsKt.isBlank(paymentText) && !paymentText.equalsIgnoreCase("null")) {
                    // Text that starts with "{" is parsed as JSON; a parse failure or a
                    // rejected name leaves paymentName null.
                    if (StringsKt.startsWith(paymentText, "{", false)) {
                        Object parsed;
                        try {
                            String parsedName = StringsKt.trim(new JSONObject(paymentText).optString("name")).toString();
                            parsed = (StringsKt.isBlank(parsedName) || parsedName.equalsIgnoreCase("null")) ? null : parsedName;
                        } catch (Throwable e) {
                            // Parse errors are wrapped in a Result.Failure so they stay distinct
                            // from a name that parsed but was rejected, which is plain null.
                            parsed = new Result.Failure(e);
                        }
                        if (!(parsed instanceof Result.Failure)) {
                            // For example, payment text {"name":" Card "} gives Card, while {oops
                            // fails to parse and leaves paymentName null.
                            paymentName = (String) parsed;
                        }
                    } else {
                        paymentName = paymentText;
                    }
                }
            }
        }
        return new Order(tradeNo, name, period, totalAmount, orderStatus, createdAt, paidAt, paymentName);
    }
}
