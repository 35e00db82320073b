package app.ui;

import app.background.ClashState;

/**
 * Lookup table sized to ClashState's constant count: index 5 maps to 1, and all others stay 0.
 * Needs at least six constants.
 */
public abstract class ProvidersSwitchMap {
    public static final int[] $SwitchMap$d1$a_2;

    static {
        int[] map = new int[ClashState.values().length];
        try {
            map[5] = 1;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$d1$a_2 = map;
    }
}
