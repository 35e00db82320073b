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
import org.json.JSONObject;
import results.KotlinResult;
import results.ResultFailure;

/**
 * Loads a single order by tradeNo. It resolves to that order's "data" object or to a failure.
 */
public final class FetchOrderDetail extends ArityContinuationImpl implements Function2Contract {
  public final String tradeNo;
  public final String token;

  public FetchOrderDetail(String tradeNo, String token, ContinuationHandle continuation) {
    super(2, continuation);
    this.tradeNo = tradeNo;
    this.token = token;
  }

  @Override
  public final ContinuationHandle create(Object value, ContinuationHandle continuation) {
    return new FetchOrderDetail(this.tradeNo, this.token, continuation);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((FetchOrderDetail) create((TaskScope) p1, (ContinuationHandle) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    CoroutineResultHelper.throwOnFailure(obj);
    Object orderDetail = HttpRequests.requestDefaults(
            HttpRequests.buildDomainUrls("/api/v1/user/order/detail?trade_no=" + this.tradeNo),
            HttpRequests.bearerList(this.token),
            null,
            null,
            CollectionUtils.toSet(new Integer[]{
                    Integer.valueOf(401),
                    Integer.valueOf(403),
                    Integer.valueOf(404)
            }),
            new ResponseParser(11),
            null,
            5116
    );
    if (!(orderDetail instanceof ResultFailure)) {
      try {
        // A missing, null or non-object data field becomes the failure "Invalid order detail", so
        // callers never get a null order.
        orderDetail = ((JSONObject) orderDetail).optJSONObject("data");
        if (orderDetail == null) {
          throw new Exception("Invalid order detail");
        }
      } catch (Throwable e) {
        // This also catches the cast failing when the response is not a JSONObject.
        orderDetail = new ResultFailure(e);
      }
    }
    return new KotlinResult(orderDetail);
  }
}
