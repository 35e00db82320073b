/*
 * Adds a source to the list: a t.J_2 adds its field a, a C.k_2 throws a NullPointerException, and
 * anything else is added wrapped in a new t.A_2.
 */
package app.common;

import java.util.ArrayList;

public abstract class ChannelSourceCollector {
    public static void collectSource(C.j_2 source, ArrayList arrayList) {
        if (source instanceof C.k_2) {
            throw null;
        } else if (source instanceof t.J_2) {
            arrayList.add(((t.J_2) source).a);
        } else {
            arrayList.add(new t.A_2(source));
        }
    }
}
