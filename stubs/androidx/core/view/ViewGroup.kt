// Stand-in for androidx.core.view's ViewGroup extensions (core-ktx, not served).
package androidx.core.view

import android.view.View
import android.view.ViewGroup

inline fun ViewGroup.forEach(action: (view: View) -> Unit) {
    for (index in 0 until childCount) {
        action(getChildAt(index))
    }
}
