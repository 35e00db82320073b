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
 * Lists the user's orders with the bearer token. Whatever getJsonArray returns is wrapped without
 * further checks.
 */
public final class FetchOrder extends ArityContinuationImpl implements Function2Contract {
  public final String token;

  public FetchOrder(String token, ContinuationHandle continuation) {
    super(2, continuation);
    this.token = token;
  }

  @Override
  public final ContinuationHandle create(Object value, ContinuationHandle continuation) {
    return new FetchOrder(this.token, continuation);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((FetchOrder) create((TaskScope) p1, (ContinuationHandle) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    CoroutineResultHelper.throwOnFailure(obj);
    // Only 401 and 403 are listed here, while the single-order and ticket fetches also list 404.
    Object orderList = HttpRequests.getJsonArray(
            HttpRequests.buildDomainUrls("/api/v1/user/order/fetch"),
            HttpRequests.bearerList(this.token),
            CollectionUtils.toSet(new Integer[]{
                    Integer.valueOf(401),
                    Integer.valueOf(403)
            }),
            new ResponseParser(12),
            null,
            null,
            46076
    );

    return new KotlinResult(orderList);
  }
}
