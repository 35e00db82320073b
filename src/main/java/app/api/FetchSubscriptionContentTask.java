/*
 * Runs one blocking GET of a subscription URL as a coroutine body and boxes the outcome in a
 * KotlinResult that holds either the body text or a Result.Failure. create gives each call a fresh
 * instance with the same url, and invoke runs it straight through because the body never suspends.
 * UserRepository.unbox then reads the box back into a Result.
 */
package app.api;

import app.cache.HttpRequests;
import app.result.KotlinResult;

import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Downloads a subscription by its URL. It resolves to the body text, or to a failure for a
 * status outside 2xx or a connection error.
 */
public final class FetchSubscriptionContentTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super KotlinResult>, Object> {

    public final String url;

    public FetchSubscriptionContentTask(String url, Continuation continuation) {
        super(2, continuation);
        this.url = url;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation<?> continuation) {
        return new FetchSubscriptionContentTask(this.url, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super KotlinResult> continuation) {
        return ((FetchSubscriptionContentTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Rethrows when the value resumed into this body is a failure; on a first run it is Unit.
        ResultKt.throwOnFailure(obj);
        HttpURLConnection connection = null;
        Object content;
        try {
            connection = (HttpURLConnection) new URL(this.url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("User-Agent", "ClashMetaForAndroid/1.0");
            int code = connection.getResponseCode();
            // The body is read before the status is judged, so the failure branch can use it.
            String body = HttpRequests.readResponseBody(connection);
            // A refused download carries the panel's "message", e.g. for an expired plan.
            content = code >= 200 && code < 300 ? body : new Result.Failure(new Exception(HttpRequests.extractMessage(body, "HTTP " + code)));
        } catch (Exception e) {
            // Any error, including a bad URL or a 15-second connect or read timeout, becomes a
            // failure value instead of escaping the coroutine.
            content = new Result.Failure(e);
        } finally {
            // The connection is null when openConnection itself threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return new KotlinResult(content);
    }
}
