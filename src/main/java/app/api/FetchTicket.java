package app.api;

import async.ResponseParser;
import async.TaskScope;
import app.cache.HttpRequests;
import collections.CollectionUtils;
import common.CoroutineResultHelper;
import context.ContinuationHandle;
import app.coroutine2.ArityContinuationImpl;
import functions.Function2Contract;
import kotlin.Unit;
import results.KotlinResult;

/**
 * Fetches a single ticket by its numeric id, which goes into the query string, so 42 gives
 * "?id=42".
 */
public final class FetchTicket extends ArityContinuationImpl implements Function2Contract {
  public final int ticketId;
  public final String token;

  public FetchTicket(int ticketId, String token, ContinuationHandle continuation) {
    super(2, continuation);
    this.ticketId = ticketId;
    this.token = token;
  }

  @Override
  public final ContinuationHandle create(Object value, ContinuationHandle continuation) {
    return new FetchTicket(this.ticketId, this.token, continuation);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((FetchTicket) create((TaskScope) p1, (ContinuationHandle) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    CoroutineResultHelper.throwOnFailure(obj);
    Object ticket = HttpRequests.requestDefaults(
            HttpRequests.buildDomainUrls("/api/v1/user/ticket/fetch?id=" + this.ticketId),
            HttpRequests.bearerList(this.token),
            null,
            null,
            CollectionUtils.toSet(new Integer[]{
                    Integer.valueOf(401),
                    Integer.valueOf(403),
                    Integer.valueOf(404)
            }),
            new ResponseParser(18),
            null,
            5116
    );
    // The response or failure is returned as is. Unlike FetchOrderDetail, no "data" field is
    // extracted or checked.
    return new KotlinResult(ticket);
  }
}
