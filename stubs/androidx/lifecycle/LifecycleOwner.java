// Stand-in for androidx.lifecycle.LifecycleOwner (AndroidX, not served).
package androidx.lifecycle;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
