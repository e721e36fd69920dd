package app.descriptor;

import search.SearchUtils;

import kotlin.reflect.jvm.internal.impl.descriptors.r0_2;

/**
 * Adds a SearchUtils accessor to the r0_2 contract it extends.
 */
public interface DescriptorProvider extends r0_2 {
    SearchUtils getDescriptor();
}
