/*
 * A single shared TaggedValue, told apart by identity through INSTANCE.
 */
package app.descriptor;

import app.common.TaggedValue;

public final class BooleanKind extends TaggedValue {
    public static final BooleanKind INSTANCE = new BooleanKind();
}
