// Stand-in for the androidx.databinding runtime's DataBindingComponent (databinding-runtime is not
// served by Maven Central): the marker interface generated binding classes take.
package androidx.databinding;

public interface DataBindingComponent {
}
