/*
 * Coroutine body that fetches one support ticket by id with a bearer-authorized GET. invoke builds
 * a fresh instance through create and runs invokeSuspend. The request outcome, success or
 * Result.Failure, is wrapped in KotlinResult unchanged.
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

public final class FetchTicket extends SuspendLambda implements Function2<Object, Object, Object> {
  public final int ticketId;
  public final String token;

  public FetchTicket(int ticketId, String token, Continuation continuation) {
    super(2, continuation);
    this.ticketId = ticketId;
    this.token = token;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    return new FetchTicket(this.ticketId, this.token, continuation);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((FetchTicket) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    // Throws at once if the coroutine was resumed with a failure, so no request is sent.
    ResultKt.throwOnFailure(obj);
    // ticketId is written in decimal, e.g. 7 gives /api/v1/user/ticket/fetch?id=7.
    Object ticket = HttpRequests.requestDefaults$default(
            HttpRequests.buildDomainUrls("/api/v1/user/ticket/fetch?id=" + this.ticketId),
            HttpRequests.bearerList(this.token),
            null,
            null,
            ArraysKt.toSet(new Integer[]{
                    Integer.valueOf(401),
                    Integer.valueOf(403),
                    Integer.valueOf(404)
            }),
            new ResponseParser(18),
            null,
            5116
    );
    // The whole reply is returned; unlike FetchOrderDetail, no data field is extracted.
    return new KotlinResult(ticket);
  }
}
