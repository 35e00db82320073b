/*
 * Coroutine body that fetches the caller's order list with a bearer-authorized request to the
 * order fetch endpoint. getJsonArray$default sends the request and parses the reply. Its outcome,
 * a success value or a Result.Failure, is wrapped in KotlinResult without further checks.
 */
package app.api;

import app.result.KotlinResult;
import async.ResponseParser;
import app.cache.HttpRequests;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FetchOrder extends SuspendLambda implements Function2<Object, Object, Object> {
  public final String token;

  public FetchOrder(String token, Continuation continuation) {
    super(2, continuation);
    this.token = token;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    return new FetchOrder(this.token, continuation);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((FetchOrder) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    // Throws at once if the coroutine was resumed with a failure, so no request is sent.
    ResultKt.throwOnFailure(obj);
    Object orderList = HttpRequests.getJsonArray$default(
            HttpRequests.buildDomainUrls("/api/v1/user/order/fetch"),
            HttpRequests.bearerList(this.token),
            ArraysKt.toSet(new Integer[]{
                    Integer.valueOf(401),
                    Integer.valueOf(403)
            }),
            new ResponseParser(12),
            null,
            null,
            46076
    );

    // Unlike the detail and status calls, nothing here checks the payload.
    return new KotlinResult(orderList);
  }
}
