package app.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The field property that the encoders attach to a field: the tag it is written under. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Event {
    int tag();
}
