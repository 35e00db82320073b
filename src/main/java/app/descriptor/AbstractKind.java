/*
 * An abstract TaggedValue base that UnitKind extends; it adds no members.
 */
package app.descriptor;

import app.common.TaggedValue;

public abstract class AbstractKind extends TaggedValue {
}
