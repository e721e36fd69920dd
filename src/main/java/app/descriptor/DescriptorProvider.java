package app.descriptor;

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaElement;

/**
 * Adds a SearchUtils accessor to the r0_2 contract it extends.
 */
public interface DescriptorProvider extends SourceElement {
    JavaElement getDescriptor();
}
