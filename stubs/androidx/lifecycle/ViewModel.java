// Stand-in for androidx.lifecycle.ViewModel.
package androidx.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {}

    /**
     * Only calls onCleared here; AndroidX also closes the model's attached closeables.
     */
    final void clear() {
        onCleared();
    }
}
