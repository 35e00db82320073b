/*
 * Coroutine body that asks the server for one order's status by trade number and reduces the JSON
 * reply to a single int. invoke makes a fresh instance through create and runs invokeSuspend,
 * which sends an authorized GET and reads the status from whichever shape the reply has, falling
 * back to -1. A failed request or a failed extraction comes back as a Result.Failure inside
 * KotlinResult instead of being thrown.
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
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class CheckOrderStatus extends SuspendLambda implements Function2<Object, Object, Object> {
  public final String tradeNo;
  public final String token;

  public CheckOrderStatus(String tradeNo, String token, Continuation continuation) {
    super(2, continuation);
    this.tradeNo = tradeNo;
    this.token = token;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    return new CheckOrderStatus(this.tradeNo, this.token, continuation);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((CheckOrderStatus) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    // Throws at once if the coroutine was resumed with a failure, so no request is sent.
    ResultKt.throwOnFailure(obj);
    Object statusCode = HttpRequests.requestDefaults$default(
            HttpRequests.buildDomainUrls("/api/v1/user/order/check?trade_no=" + this.tradeNo),
            HttpRequests.bearerList(this.token),
            null,
            null,
            ArraysKt.toSet(new Integer[]{
                    Integer.valueOf(401),
                    Integer.valueOf(403),
                    Integer.valueOf(404)
            }),
            new ResponseParser(10),
            null,
            5116
    );
    if (!(statusCode instanceof Result.Failure)) {
      try {
        // A success value that is not a JSONObject throws ClassCastException here, which the catch
        // below turns into a Failure.
        JSONObject response = (JSONObject) statusCode;
        Object data = response.opt("data");
        // The status may come as a number, a nested object, a numeric string or at top level
        int status;
        if (data instanceof Integer) {
          status = ((Number) data).intValue();
        }
        else if (data instanceof Number) {
          // Covers other numeric types such as Long or Double; 2.9 truncates to 2.
          status = ((Number) data).intValue();
        }
        else if (data instanceof JSONObject) {
          status = ((JSONObject) data).optInt("status", -1);
        }
        else if (data instanceof String) {
          Integer parseIntOrNull = StringsKt.toIntOrNull((String) data);
          // "3" gives 3, while "abc" or "" gives -1.
          status = parseIntOrNull != null ? parseIntOrNull.intValue() : -1;
        }
        else {
          // Reached when data is missing, null or another type such as an array; without a
          // top-level status the result is -1.
          status = response.optInt("status", -1);
        }
        statusCode = Integer.valueOf(status);
      } catch (Throwable e) {
        statusCode = new Result.Failure(e);
      }
    }
    return new KotlinResult(statusCode);
  }
}
