/*
 * Keeps parallel lists of names, descriptors, kinds and flags, where one index means the same
 * element in every list. A set rejects repeated names.
 */
package app.descriptor;

import app.runner.ReflectHelper;

import java.util.ArrayList;
import java.util.HashSet;

import kotlin.collections.EmptyList;

public final class ElementRegistry {
    public final ArrayList names = new ArrayList();
    public final HashSet nameSet = new HashSet();
    public final ArrayList descriptors = new ArrayList();
    public final ArrayList kinds = new ArrayList();
    public final ArrayList flags = new ArrayList();

    public static void register(ElementRegistry elementRegistry, String name, SerialDescriptor serialDescriptor) {
        EmptyList emptyList = EmptyList.INSTANCE;
        // HashSet.add returns false for a repeated name, so a duplicate throws before any list
        // changes and all four lists grow together.
        if (elementRegistry.nameSet.add(name)) {
            elementRegistry.names.add(name);
            elementRegistry.descriptors.add(serialDescriptor);
            // Each new element starts with the empty list and flag false.
            elementRegistry.kinds.add(emptyList);
            elementRegistry.flags.add(Boolean.FALSE);
            return;
        }
        throw new IllegalArgumentException(ReflectHelper.concat("Element with name '", name, "' is already registered").toString());
    }
}
