// Stand-in for androidx.databinding (databinding-runtime is not on Maven Central as a plain jar for
// this build): the component type the binding classes pass around. Nothing here uses one.
package androidx.databinding;

public interface DataBindingComponent {
}
