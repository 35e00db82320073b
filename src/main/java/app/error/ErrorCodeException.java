/*
 * A checked exception that carries an integer error code. Both constructors reject an empty
 * message, and the one taking a cause always sets the code to 13.
 */
package app.error;

import app.util.ActivityUtils;

public final class ErrorCodeException extends Exception {
    public final int errorCode;

    public ErrorCodeException(String message, int errorCode) {
        super(message);
        ActivityUtils.checkNotEmpty(message, "Provided message must not be empty.");
        this.errorCode = errorCode;
    }

    public ErrorCodeException(String message, Exception cause) {
        super(message, cause);
        ActivityUtils.checkNotEmpty(message, "Provided message must not be empty.");
        this.errorCode = 13;
    }
}
