/*
 * Five account tiers; ordinal() follows declaration order, from TRIAL at 0 to PRO at 4.
 */
package app.api;

public enum AccountType {
    TRIAL,
    FREE,
    BASIC,
    PREMIUM,
    PRO
}
