/*
 * Follows a chain of WrappingDescriptor layers through their inner descriptor until it reaches a
 * DelegatingDescriptor, then returns that descriptor's delegate. Any other descriptor, including
 * null, gives null.
 */
package app.common;

import app.descriptor.DelegatingDescriptor;
import app.reflect.DescriptorRef;
import app.wrapper.WrappingDescriptor;

public abstract class WrappedResultUnwrapper {

    public static final DescriptorRef unwrapResult(Q4.g_2 descriptor) {
        if (descriptor instanceof DelegatingDescriptor) {
            return ((DelegatingDescriptor) descriptor).delegate;
        }
        if (descriptor instanceof WrappingDescriptor) {
            return unwrapResult(((WrappingDescriptor) descriptor).inner);
        }
        return null;
    }

}
