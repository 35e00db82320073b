package app.profile;

/**
 * The scheduler a ProfileService keeps, bound to that service.
 */
public final class ProfileScheduler {
    public final ProfileService service;

    public ProfileScheduler(ProfileService service) {
        this.service = service;
    }
}
