/*
 * Frame layout whose visibility follows its children. Adding an ICover child makes it VISIBLE.
 * Adding any other child leaves visibility unchanged. Removing a child hides it only when no
 * children remain.
 */
package com.syvonix.lib.applet.cover

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class CoverHierarchyLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {

            override fun onChildViewAdded(parent: View?, child: View?) {
                updateVisibilityForChild(child)
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
                hideIfEmpty()
            }
        })
    }

    private fun updateVisibilityForChild(child: View?) {
        if (child is ICover<*>) {
            visibility = View.VISIBLE
        }
    }

    private fun hideIfEmpty() {
        // The count is read after the removal, so zero means the layout is now empty.
        if (childCount < 1) {
            visibility = View.GONE
        }
    }
}
