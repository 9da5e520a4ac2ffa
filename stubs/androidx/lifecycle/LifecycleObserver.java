// Stand-in for androidx.lifecycle.LifecycleObserver (AndroidX, not served).
package androidx.lifecycle;

public interface LifecycleObserver {
}
