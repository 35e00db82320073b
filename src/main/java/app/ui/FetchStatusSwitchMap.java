/*
 * Lookup table sized to ClashState's constant count: index 1 maps to 1, and all others stay 0.
 * Needs at least two constants.
 */
package app.ui;

import app.background.ClashState;

public abstract class FetchStatusSwitchMap {
    public static final int[] $SwitchMap$d1$a_2;

    static {
        int[] map = new int[ClashState.values().length];
        try {
            map[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$d1$a_2 = map;
    }
}
