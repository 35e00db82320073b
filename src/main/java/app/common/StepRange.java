/*
 * Computes the last value of an arithmetic progression that does not pass a bound, for either sign
 * of step.
 */
package app.common;

public abstract class StepRange {
    // Returns the last value reachable from the first argument in steps of step without passing endValue.
    public static final int clampToStep(int end, int endValue, int step) {
        if (step > 0) {
            // A start already at or past the bound returns the bound unchanged.
            if (end >= endValue) {
                return endValue;
            }
            // Java's % keeps the dividend's sign, so remainders are shifted up to be non-negative,
            // e.g. -1 % 3 becomes 2. For start 0, bound 10, step 3 the remainders are 1 and 0, the
            // diff is 1, and the result is 9.
            int mod1 = endValue % step;
            if (mod1 < 0) {
                mod1 += step;
            }
            int mod2 = end % step;
            if (mod2 < 0) {
                mod2 += step;
            }
            int diff = mod1 - mod2;
            if (diff < 0) {
                diff += step;
            }
            return endValue - diff;
        }
        if (step >= 0) {
            throw new IllegalArgumentException("Step is zero.");
        }
        // With a negative step, a start at or below the bound returns the bound. Otherwise the
        // positive case is mirrored: start 10, bound 0, step -3 give remainders 1 and 0, diff 1,
        // result 1 (10, 7, 4, 1).
        if (end <= endValue) {
            return endValue;
        }
        int negStep = -step;
        int mod1 = end % negStep;
        if (mod1 < 0) {
            mod1 += negStep;
        }
        int mod2 = endValue % negStep;
        if (mod2 < 0) {
            mod2 += negStep;
        }
        int diff = mod1 - mod2;
        if (diff < 0) {
            diff += negStep;
        }
        return endValue + diff;
    }
}
