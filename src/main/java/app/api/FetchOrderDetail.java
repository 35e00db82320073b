/*
 * Coroutine body that loads the details of one order by trade number with the bearer token. It
 * sends a GET, then keeps only the "data" object of the reply. A failed request, or a reply with
 * no usable data object, comes back as a Result.Failure inside KotlinResult instead of being
 * thrown.
 */
package app.api;

import app.result.KotlinResult;
import async.ResponseParser;
import app.cache.HttpRequests;
import kotlin.Unit;
import org.json.JSONObject;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FetchOrderDetail extends SuspendLambda implements Function2<Object, Object, Object> {
  public final String tradeNo;
  public final String token;

  public FetchOrderDetail(String tradeNo, String token, Continuation continuation) {
    super(2, continuation);
    this.tradeNo = tradeNo;
    this.token = token;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    return new FetchOrderDetail(this.tradeNo, this.token, continuation);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((FetchOrderDetail) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    ResultKt.throwOnFailure(obj);
    // tradeNo is appended to the query as is, without URL encoding.
    Object orderDetail = HttpRequests.requestDefaults$default(
            HttpRequests.buildDomainUrls("/api/v1/user/order/detail?trade_no=" + this.tradeNo),
            HttpRequests.bearerList(this.token),
            null,
            null,
            ArraysKt.toSet(new Integer[]{
                    Integer.valueOf(401),
                    Integer.valueOf(403),
                    Integer.valueOf(404)
            }),
            new ResponseParser(11),
            null,
            5116
    );
    if (!(orderDetail instanceof Result.Failure)) {
      try {
        // optJSONObject gives null both when data is missing and when it is not an object, e.g.
        // {"data":[]}; a success value that is not a JSONObject throws ClassCastException here.
        orderDetail = ((JSONObject) orderDetail).optJSONObject("data");
        if (orderDetail == null) {
          // Caught just below, so callers get this message as a Failure result rather than an
          // exception.
          throw new Exception("Invalid order detail");
        }
      } catch (Throwable e) {
        orderDetail = new Result.Failure(e);
      }
    }
    return new KotlinResult(orderDetail);
  }
}
