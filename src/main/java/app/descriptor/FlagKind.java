/*
 * An abstract TaggedValue base that PrimitiveKind extends; it declares no members.
 */
package app.descriptor;

import app.common.TaggedValue;

public abstract class FlagKind extends TaggedValue {
}
