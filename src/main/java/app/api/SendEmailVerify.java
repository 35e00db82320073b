package app.api;

import async.ResponseParser;
import async.TaskScope;
import app.cache.HttpRequests;
import app.cache.TextResponse;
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
 * Asks the server to send a registration verification email. It resolves to an
 * EmailVerifySendResult or a failure.
 */
public final class SendEmailVerify extends ArityContinuationImpl implements Function2Contract {
  public final String email;

  public SendEmailVerify(String email, ContinuationHandle continuation) {
    super(2, continuation);
    this.email = email;
  }

  @Override
  public final ContinuationHandle create(Object value, ContinuationHandle continuation) {
    return new SendEmailVerify(this.email, continuation);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((SendEmailVerify) create((TaskScope) p1, (ContinuationHandle) p2)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    try {
      CoroutineResultHelper.throwOnFailure(obj);
      // This is a POST with no bearer token, and scene is always "register".
      Object emailVerifySendResult = HttpRequests.requestWithOptions(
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
              CollectionUtils.toSet(new Integer[]{
                      Integer.valueOf(400),
                      Integer.valueOf(401),
                      Integer.valueOf(403),
                      Integer.valueOf(422)
              }),
              new ResponseParser(24),
              "Network Error: All domains failed",
              490
      );
      if (!(emailVerifySendResult instanceof ResultFailure)) {
        // Only non-failure results reach this cast. A result of another type throws
        // ClassCastException, which is rethrown.
        String body = ((TextResponse) emailVerifySendResult).body;
        Object parsedBody;
        try {
          // A body that is not a JSON object falls back to the defaults below instead of failing
          // the call.
          parsedBody = new JSONObject(body);
        } catch (Throwable e) {
          parsedBody = new ResultFailure(e);
        }
        JSONObject asJsonObjectOrNull = parsedBody instanceof ResultFailure ? null : (JSONObject) parsedBody;
        if (asJsonObjectOrNull == null) {
          emailVerifySendResult = new EmailVerifySendResult(true, false);
        }
        else {
          Object data = asJsonObjectOrNull.opt("data");
          if (data instanceof JSONObject) {
            JSONObject dataObject = (JSONObject) data;
            // Missing or non-boolean keys fall back to sent=true and skip=false. So {"data":{}}
            // still reports the email as sent, with skipping not allowed.
            emailVerifySendResult = new EmailVerifySendResult(dataObject.optBoolean("sent", true),
                    dataObject.optBoolean("email_verify_skip_allowed", false));
          }
          else {
            // JSON without a data object, such as {"ok":1}, gets the same defaults as an
            // unparseable body.
            emailVerifySendResult = new EmailVerifySendResult(true, false);
          }
        }
      }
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
