package androidx.databinding;

/**
 * What data binding's compiler writes when no layout declares a binding adapter: an empty component.
 */
public interface DataBindingComponent {
}
