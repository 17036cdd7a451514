package android.databinding;

/**
 * The component the bindings receive. All binding adapters in this app are static, so it has no
 * members.
 */
public interface DataBindingComponent {
}
