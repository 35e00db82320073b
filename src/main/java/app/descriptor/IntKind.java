/*
 * A single shared TaggedValue, told apart by identity through INSTANCE.
 */
package app.descriptor;

import app.common.TaggedValue;

public final class IntKind extends TaggedValue {
    public static final IntKind INSTANCE = new IntKind();
}
