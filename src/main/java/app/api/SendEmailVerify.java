/*
 * Coroutine body that asks the server to email a registration code and summarizes the answer as an
 * EmailVerifySendResult. It posts {"email": ..., "scene": "register"} with no bearer list and then
 * parses the raw text body itself. A body that cannot be read as the expected JSON still counts as
 * sent, with skipping not allowed. A request failure passes through as a Result.Failure, while
 * anything thrown outside that is rethrown.
 */
package app.api;

import app.result.KotlinResult;
import async.ResponseParser;
import app.cache.HttpRequests;
import app.cache.TextResponse;
import kotlin.Unit;
import org.json.JSONObject;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SendEmailVerify extends SuspendLambda implements Function2<Object, Object, Object> {
  public final String email;

  public SendEmailVerify(String email, Continuation continuation) {
    super(2, continuation);
    this.email = email;
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    return new SendEmailVerify(this.email, continuation);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((SendEmailVerify) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    try {
      ResultKt.throwOnFailure(obj);
      // The final string is passed as the error text, and the status set is passed as a set, so
      // its order does not matter.
      Object emailVerifySendResult = HttpRequests.requestWithOptions$default(
              HttpRequests.buildDomainUrls("/api/v1/passport/comm/sendEmailVerify"),
              null,
              "POST",
              null,
              "application/json",
              null,
              new JSONObject()
                      .put("email", this.email)
                      .put("scene", "register")
                      .toString(),
              ArraysKt.toSet(new Integer[]{
                      Integer.valueOf(400),
                      Integer.valueOf(401),
                      Integer.valueOf(403),
                      Integer.valueOf(422)
              }),
              new ResponseParser(24),
              "Network Error: All domains failed",
              490
      );
      if (!(emailVerifySendResult instanceof Result.Failure)) {
        // A success value is expected to be a TextResponse; any other type throws here and is
        // rethrown by the outer catch.
        String body = ((TextResponse) emailVerifySendResult).body;
        Object parsedBody;
        try {
          // A body that is not a JSON object, such as an HTML page, throws and becomes a Failure,
          // which the next step turns into null.
          parsedBody = new JSONObject(body);
        } catch (Throwable e) {
          parsedBody = new Result.Failure(e);
        }
        JSONObject asJsonObjectOrNull = parsedBody instanceof Result.Failure ? null : (JSONObject) parsedBody;
        if (asJsonObjectOrNull == null) {
          // An unreadable body still reports sent=true and skip allowed=false.
          emailVerifySendResult = new EmailVerifySendResult(true, false);
        }
        else {
          Object data = asJsonObjectOrNull.opt("data");
          if (data instanceof JSONObject) {
            JSONObject dataObject = (JSONObject) data;
            // Missing keys fall back to sent=true and skip=false; {"data":{"sent":false}} gives
            // (false, false).
            emailVerifySendResult = new EmailVerifySendResult(dataObject.optBoolean("sent", true),
                    dataObject.optBoolean("email_verify_skip_allowed", false));
          }
          else {
            // data missing or not an object, e.g. {"data":"ok"}, gives (true, false).
            emailVerifySendResult = new EmailVerifySendResult(true, false);
          }
        }
      }
      // On a request failure this is still the original Result.Failure.
      return new KotlinResult(emailVerifySendResult);
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  // Rethrows checked exceptions (such as JSONException) without declaring them
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
