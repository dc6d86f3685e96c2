// A small stand-in for androidx data binding's generated DataBindingComponent, which is not served here.
package androidx.databinding;

public interface DataBindingComponent {
}
