package app.events;

import app.cache.TextResponse;
import app.result.KotlinResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kotlin.Pair;
import kotlin.Result;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * The one-argument lambdas of HttpRequests, chosen by kind: 3 keeps a 200 answer as a
 * TextResponse, 4 parses its body as a JSONObject (a body that is not an object fails the
 * attempt), and 5 writes a query parameter as "key=value", URL-encoded.
 */
public final class QueryEncoder implements Function1<Object, Object> {
    public final int kind;

    public QueryEncoder(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object arg) {
        switch (this.kind) {
            case 3:
                return new KotlinResult(arg);
            case 4:
                try {
                    return new KotlinResult(new JSONObject(((TextResponse) arg).body));
                } catch (Exception e) {
                    return new KotlinResult(new Result.Failure(e));
                }
            default:
                Pair param = (Pair) arg;
                return encode(String.valueOf(param.getFirst())) + "=" + encode(String.valueOf(param.getSecond()));
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
