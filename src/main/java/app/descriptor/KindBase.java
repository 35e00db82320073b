/*
 * An abstract TaggedValue base that ClassKind extends; it adds nothing.
 */
package app.descriptor;

import app.common.TaggedValue;

public abstract class KindBase extends TaggedValue {
}
