/*
 * Coroutine body that redeems a gift-card code for a bearer token by posting {"code": ...} as JSON
 * to "/api/v1/user/gift-card/redeem" across HttpRequests' domains. The request result is wrapped
 * in a KotlinResult. Status codes 400, 401, 403 and 422 are handed over together with
 * errorMessageOf, which turns a response body into a message. create and invoke copy the token and
 * code into a fresh instance and run it once.
 */
package app.api;

import app.cache.HttpRequests;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;
import app.result.KotlinResult;

public final class RedeemGiftCardTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super JSONObject>, Object> {
    public final String code;

    public final String token;

    /**
     * Arguments come token first and code second, the reverse of the field order; create keeps
     * that order.
     */
    public RedeemGiftCardTask(String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.token = str;
        this.code = str2;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new RedeemGiftCardTask(this.token, this.code, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super JSONObject> continuation) {
        return ((RedeemGiftCardTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Everything, including the initial throwOnFailure, sits inside the try. Any throwable,
        // such as a checked JSONException from building the body, therefore leaves the coroutine
        // as is and is not wrapped.
        try {
            ResultKt.throwOnFailure(obj);
            Object requestDefaults$default = HttpRequests.requestDefaults$default(HttpRequests.buildDomainUrls("/api/v1/user/gift-card/redeem"), HttpRequests.bearerList(this.token), "application/json", new JSONObject().put("code", this.code).toString(), SetsKt.setOf((Object[]) new Integer[]{Boxing.boxInt(400), Boxing.boxInt(401), Boxing.boxInt(403), Boxing.boxInt(422)}), RedeemGiftCardTask::errorMessageOf, null, 4584);
            return new KotlinResult(requestDefaults$default);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static final String errorMessageOf(int i, String str) {
        try {
            // Reads "message" from a JSON body and falls back to "Redemption failed". For example,
            // {"message":"Code expired"} gives "Code expired", and {} gives the fallback.
            return new JSONObject(str).optString("message", "Redemption failed");
        } catch (Exception unused) {
            return "Redemption failed";
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
