/*
 * Immutable value that holds two flags, sent and emailVerifySkipAllowed. equals, hashCode and
 * toString all use both flags, so two instances are equal exactly when both flags match.
 */
package app.api;

public final class EmailVerifySendResult {

    public final boolean emailVerifySkipAllowed;
    public final boolean sent;

    public EmailVerifySendResult(boolean sent, boolean emailVerifySkipAllowed) {
        this.sent = sent;
        this.emailVerifySkipAllowed = emailVerifySkipAllowed;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof EmailVerifySendResult)) {
            return false;
        }
        EmailVerifySendResult emailVerifySendResult = (EmailVerifySendResult) obj;
        if (this.sent == emailVerifySendResult.sent && this.emailVerifySkipAllowed == emailVerifySendResult.emailVerifySkipAllowed) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int sentHash;
        int skipHash;
        // Uses the constants of Boolean.hashCode, 1231 for true and 1237 for false. For example,
        // sent=true and skip=false give 1231*31+1237 = 39398.
        if (this.sent) {
            sentHash = 1231;
        } else {
            sentHash = 1237;
        }
        if (this.emailVerifySkipAllowed) {
            skipHash = 1231;
        } else {
            skipHash = 1237;
        }
        return sentHash * 31 + skipHash;
    }

    @Override
    public final String toString() {
        return "EmailVerifySendResult(sent=" + this.sent + ", emailVerifySkipAllowed=" + this.emailVerifySkipAllowed + ')';
    }
}
