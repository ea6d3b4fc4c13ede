package androidx.databinding;

/**
 * The app's binding component, written like the data-binding compiler's output: no binding
 * adapters are declared, so it has no members.
 */
public interface DataBindingComponent {
}
