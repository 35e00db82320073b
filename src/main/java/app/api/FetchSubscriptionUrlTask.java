/*
 * Coroutine body that reads subscription data from "/api/v1/user/getSubscribe" and returns the
 * "subscribe_url" string, or null when the request fails or that field is missing or empty. As a
 * side effect it replaces the shared static list SubscribeUrlResolver.lock with the non-empty
 * entries of "subscribe_urls". Unlike the other tasks here it returns a plain String, not a
 * KotlinResult, so a failed request looks the same as an absent URL. create and invoke copy the
 * token into a fresh instance and run it once.
 */
package app.api;

import app.cache.HttpRequests;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FetchSubscriptionUrlTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super String>, Object> {

    public final String token;

    public FetchSubscriptionUrlTask(String str, Continuation continuation) {
        super(2, continuation);
        this.token = str;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new FetchSubscriptionUrlTask(this.token, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super String> continuation) {
        return ((FetchSubscriptionUrlTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Object requestDefaults$default = HttpRequests.requestDefaults$default(HttpRequests.buildDomainUrls("/api/v1/user/getSubscribe"), HttpRequests.bearerList(this.token), null, null, null, null, "Failed to fetch subscription url", 4084);
        // A failed request becomes null here, so the rest of the method treats it like a response
        // without "data".
        JSONObject jSONObject = requestDefaults$default instanceof Result.Failure ? null : (JSONObject) requestDefaults$default;
        JSONObject jSONObjectOptJSONObject = jSONObject != null ? jSONObject.optJSONObject("data") : null;
        if (jSONObjectOptJSONObject != null) {
            JSONArray jSONArrayOptJSONArray = jSONObjectOptJSONObject.optJSONArray("subscribe_urls");
            if (jSONArrayOptJSONArray != null) {
                // Walks indices 0 to length-1 and drops empty strings. For example, ["u1", "",
                // "u2"] yields [u1, u2].
                IntRange intRangeRange = RangesKt.until(0, jSONArrayOptJSONArray.length());
                Collection arrayList = new ArrayList();
                Iterator<Integer> it = intRangeRange.iterator();
                while (it.hasNext()) {
                    String strOptString = jSONArrayOptJSONArray.optString(it.next().intValue());
                    String str = strOptString.length() > 0 ? strOptString : null;
                    if (str != null) {
                        arrayList.add(str);
                    }
                }
                List list = (List) arrayList;
                // An empty array, or one holding only empty strings, leaves the previous
                // SubscribeUrlResolver.lock in place rather than clearing it.
                if (!list.isEmpty()) {
                    SubscribeUrlResolver.lock = list;
                }
            }
        }
        if (jSONObjectOptJSONObject != null) {
            // This step is independent of the list above: the list can be replaced even when this
            // field is empty and null is returned.
            String strOptString2 = jSONObjectOptJSONObject.optString("subscribe_url");
            if (strOptString2 != null) {
                String str2 = strOptString2.length() > 0 ? strOptString2 : null;
                if (str2 != null) {
                    return str2;
                }
            }
        }
        return null;
    }
}
