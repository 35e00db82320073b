/*
 * Keeps a BooleanPreference in the final field helper for code that needs to reach it later.
 */
package app.functions;

import app.runner.BooleanPreference;

public final class ElevationHolder {

    public final BooleanPreference helper;

    public ElevationHolder(BooleanPreference booleanPreference) {
        this.helper = booleanPreference;
    }
}
