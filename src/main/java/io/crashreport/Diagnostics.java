/*
 * Immutable value holding three checks of SDK state, with equals, hashCode and toString over all
 * three fields.
 */
package io.crashreport;

import app.runner.ReflectHelper;

/**
 * Diagnostic information about the SDK state
 */
public final class Diagnostics {
    
    /**
     * Whether the endpoint is resolved
     */
    public final boolean endpointResolved;
    
    /**
     * Whether the API key is resolved
     */
    public final boolean keyResolved;
    
    /**
     * Number of pending reports
     */
    public final int pendingCount;
    
    /**
     * Takes pendingCount first, unlike the field order, so positional callers pass count, endpoint
     * flag, then key flag.
     */
    public Diagnostics(int pendingCount, boolean endpointResolved, boolean keyResolved) {
        this.endpointResolved = endpointResolved;
        this.keyResolved = keyResolved;
        this.pendingCount = pendingCount;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the hashes Boolean uses for true and false; each step multiplies by 31
        // and adds the next field.
        return ((((1418216458 + (endpointResolved ? 1231 : 1237)) * 31) + (keyResolved ? 1231 : 1237)) * 31) + pendingCount;
    }

    @Override
    public final String toString() {
        // sdkVersion is fixed text in the output, not a field, so it plays no part in equals or
        // hashCode.
        StringBuilder sb = new StringBuilder("Diagnostics(sdkVersion=0.2.0, endpointResolved=");
        sb.append(endpointResolved);
        sb.append(", keyResolved="); sb.append(keyResolved); sb.append(", pendingCount=");
        return ReflectHelper.finish(sb, pendingCount, ")");
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Diagnostics)) return false;
        Diagnostics diagnostics = (Diagnostics) other;
        if (endpointResolved != diagnostics.endpointResolved) return false;
        if (keyResolved != diagnostics.keyResolved) return false;
        return pendingCount == diagnostics.pendingCount;
    }
}
