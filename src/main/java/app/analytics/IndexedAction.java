package app.analytics;

/** The tag number a registration keeps under ServiceMarker. */
public final class IndexedAction {
    public final int index;

    public IndexedAction(int index) {
        this.index = index;
    }
}
