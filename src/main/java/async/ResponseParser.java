/*
 * Maps a kind number to the English fallback text for one failed panel request. It returns
 * HttpRequests.extractMessage of the response body, with that text as the fallback.
 */
package async;

import app.cache.HttpRequests;

import kotlin.jvm.functions.Function2;

/**
 * The error-message lambdas that the panel requests hand to HttpRequests for their fatal status
 * codes, chosen by kind: the body's "message", or the request's own failure text when the body
 * has none.
 */
public final class ResponseParser implements Function2<Integer, String, String> {
    /**
     * Fixed at construction, so one instance always yields the same fallback text.
     */
    public final int kind;

    public ResponseParser(int kind) {
        this.kind = kind;
    }

    @Override
    public String invoke(Integer code, String body) {
        String fallback;
        // Kinds 10 to 20 each have their own text. Every other kind, including any below 10, gets
        // the verification email text. For example, kind 16 passes the body with "Failed to close
        // ticket".
        switch (this.kind) {
            case 10:
                fallback = "Failed to check order status";
                break;
            case 11:
                fallback = "Failed to load order";
                break;
            case 12:
                fallback = "Failed to load orders";
                break;
            case 13:
                fallback = "Checkout failed";
                break;
            case 14:
                fallback = "Failed to create order";
                break;
            case 15:
                fallback = "Failed to load payment methods";
                break;
            case 16:
                fallback = "Failed to close ticket";
                break;
            case 17:
                fallback = "Failed to submit ticket";
                break;
            case 18:
                fallback = "Failed to load ticket";
                break;
            case 19:
                fallback = "Failed to send reply";
                break;
            case 20:
                fallback = "Failed to change password";
                break;
            default:
                fallback = "Failed to send verification email";
                break;
        }
        return HttpRequests.extractMessage(body, fallback);
    }
}
