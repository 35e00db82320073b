/*
 * Describes a serializable type: its name, kind, nullability, inline flag and annotations. It also
 * gives each element's name, descriptor, annotations and optional flag, and maps names to indexes
 * both ways.
 */
package app.descriptor;

import app.common.TaggedValue;

import java.util.List;

public interface SerialDescriptor {
    String getElementName(int index);

    int getElementIndex(String name);

    String getSerialName();

    boolean isNullable();

    List getElementAnnotations(int index);

    SerialDescriptor getElementDescriptor(int index);

    List getAnnotations();

    TaggedValue getKind();

    boolean isElementOptional(int index);

    boolean isInline();

    int getElementsCount();
}
