package app.ui;

public abstract class ProvidersSwitchMap {
    public static final int[] $SwitchMap$d1$a_2;

    static {
        int[] map = new int[d1.a_2.values().length];
        try {
            // Only index 5 maps to case 1. All other entries stay 0.
            map[5] = 1;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$d1$a_2 = map;
    }
}
