package app.profile;

/**
 * The observer a ProfileManager keeps: kind selects its role (the manager uses 0), manager is the
 * one it belongs to.
 */
public final class ProfileObserver {
    public final int kind;
    public final ProfileManager manager;

    public ProfileObserver(int kind, ProfileManager manager) {
        this.kind = kind;
        this.manager = manager;
    }
}
