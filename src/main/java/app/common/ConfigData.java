package app.common;

/**
 * The subscription config that a ConfigSnapshot copies field for field; the boxed fields may hold
 * null.
 */
public final class ConfigData {
    public String displayName;
    public String email;
    public String token;
    public String region;
    public Object plan;
    public String expiry;
    public Boolean active;
    public Boolean trial;
    public Boolean deviceLimit;
    public Integer seatLimit;
    public Integer extras;
}
