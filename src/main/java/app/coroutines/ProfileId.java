package app.coroutines;

/** The id that a ProfileToken carries; the token only keeps a reference to it. */
public final class ProfileId {
}
