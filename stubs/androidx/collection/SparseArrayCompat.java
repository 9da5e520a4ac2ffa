// Stand-in for androidx.collection.SparseArrayCompat (AndroidX, not served): the platform's SparseArray under
// the AndroidX name (int keys to values, get with a default, put, remove).
package androidx.collection;

public class SparseArrayCompat<E> extends android.util.SparseArray<E> {
}
