package app.ui.scroll;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the crash SDK's pending report files oldest first (by last modification, then name):
 * kind 9 for the upload order, kind 10 for pruning, which deletes from the front.
 */
public final class OrderingByKind implements Comparator<Object> {
    public final int kind;

    public OrderingByKind(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        File left = (File) a;
        File right = (File) b;
        int byTime = Long.compare(left.lastModified(), right.lastModified());
        return byTime != 0 ? byTime : left.getName().compareTo(right.getName());
    }
}
