package app.descriptor;

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaElement;

/**
 * A source element that can also give the Java element it stands for.
 */
public interface DescriptorProvider extends SourceElement {
    JavaElement getDescriptor();
}
