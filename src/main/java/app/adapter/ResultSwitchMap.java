/*
 * Builds a static int table sized to the array t.t_2.i(1) returns and sets its entry 0 to 1 when
 * the class loads.
 */
package app.adapter;

public abstract class ResultSwitchMap {

    public static final int[] switchMap;

    static {
        int[] array = new int[t.t_2.i(1).length];
        try {
            array[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        switchMap = array;
    }
}
