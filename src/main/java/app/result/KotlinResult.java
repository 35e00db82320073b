package app.result;

import kotlin.Result;

/**
 * The boxed result that the request lambdas return: value is either the success value or a
 * kotlin.Result.Failure holding the error.
 */
public final class KotlinResult {
    public final Object value;

    public KotlinResult(Object value) {
        this.value = value;
    }

    /**
     * The error held by an unboxed value, or null when the value is a success.
     */
    public static Throwable exceptionOrNull(Object value) {
        return value instanceof Result.Failure ? ((Result.Failure) value).exception : null;
    }
}
