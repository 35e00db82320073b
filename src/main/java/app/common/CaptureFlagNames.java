/*
 * Turns a capture-use bit mask into a string of names joined by "|".
 */
package app.common;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class CaptureFlagNames {
    public static String describe(int i) {
        ArrayList arrayList = new ArrayList();
        // Bits are tested in the order 4, 1, 2, so a mask of 7 gives
        // IMAGE_CAPTURE|PREVIEW|VIDEO_CAPTURE; other bits are ignored, and 0 gives an empty
        // string.
        if ((i & 4) != 0) {
            arrayList.add("IMAGE_CAPTURE");
        }
        if ((i & 1) != 0) {
            arrayList.add("PREVIEW");
        }
        if ((i & 2) != 0) {
            arrayList.add("VIDEO_CAPTURE");
        }
        StringBuilder sb = new StringBuilder();
        Iterator it = arrayList.iterator();
        if (it.hasNext()) {
            while (true) {
                sb.append((CharSequence) it.next());
                // The separator goes only between names, never after the last one.
                if (!it.hasNext()) {
                    break;
                }
                sb.append((CharSequence) "|");
            }
        }
        return sb.toString();
    }
}
