package app.analytics;

/** The key under which the registration classes of this package keep their IndexedAction tags. */
public interface ServiceMarker {
}
