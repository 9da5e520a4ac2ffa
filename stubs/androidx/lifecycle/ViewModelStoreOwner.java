// Stand-in for androidx.lifecycle.ViewModelStoreOwner (AndroidX, not served).
package androidx.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
