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
import text.StringExtensions;

/**
 * Reads the status of order tradeNo. It resolves to an Integer status, -1 when none can be read,
 * or a failure.
 */
public final class CheckOrderStatus extends ArityContinuationImpl implements Function2Contract {
  public final String tradeNo;
  public final String token;

  public CheckOrderStatus(String tradeNo, String token, ContinuationHandle continuation) {
    super(2, continuation);
    this.tradeNo = tradeNo;
    this.token = token;
  }

  @Override
  public final ContinuationHandle create(Object value, ContinuationHandle continuation) {
    return new CheckOrderStatus(this.tradeNo, this.token, continuation);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((CheckOrderStatus) create((TaskScope) p1, (ContinuationHandle) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    CoroutineResultHelper.throwOnFailure(obj);
    Object statusCode = HttpRequests.requestDefaults(
            HttpRequests.buildDomainUrls("/api/v1/user/order/check?trade_no=" + this.tradeNo),
            HttpRequests.bearerList(this.token),
            null,
            null,
            CollectionUtils.toSet(new Integer[]{
                    Integer.valueOf(401),
                    Integer.valueOf(403),
                    Integer.valueOf(404)
            }),
            new ResponseParser(10),
            null,
            5116
    );
    if (!(statusCode instanceof ResultFailure)) {
      try {
        JSONObject response = (JSONObject) statusCode;
        Object data = response.opt("data");
        // The status may come as a number, a nested object, a numeric string or at top level
        int status;
        if (data instanceof Integer) {
          // Numeric values are truncated by intValue, so 2.9 becomes 2.
          status = ((Number) data).intValue();
        }
        else if (data instanceof Number) {
          status = ((Number) data).intValue();
        }
        else if (data instanceof JSONObject) {
          status = ((JSONObject) data).optInt("status", -1);
        }
        else if (data instanceof String) {
          // A non-numeric string such as "paid" gives -1 rather than an error.
          Integer parseIntOrNull = StringExtensions.parseIntOrNull((String) data);
          status = parseIntOrNull != null ? parseIntOrNull.intValue() : -1;
        }
        else {
          // Null or any other type in data falls back to a top-level status field, which also
          // defaults to -1.
          status = response.optInt("status", -1);
        }
        statusCode = Integer.valueOf(status);
      } catch (Throwable e) {
        // Any exception here becomes a failure result, including a response that is not a
        // JSONObject.
        statusCode = new ResultFailure(e);
      }
    }
    return new KotlinResult(statusCode);
  }
}
