/*
 * Binds a list of App17Content groups, where each row shows a title, a coloured tag and a nested
 * two-column grid of that group's child entries. On every bind, onBindViewHolder reads the row
 * from items and gives the inner RecyclerView a new FixedGridLayoutManager and a new
 * ModAppsStyle17ContentAdapter. A single GridSpaceItemDecoration is shared by all rows.
 */
package com.zenbefen.android.factory.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenbefen.android.factory.apps17.R
import com.zenbefen.android.factory.bean.App17Content
import com.zenbefen.android.factory.manager.FixedGridLayoutManager
import com.zenbefen.android.factory.util.GridSpaceItemDecoration
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder

class ModAppsStyle17Adapter(context: Context) : BaseSimpleRecycleAdapter<RVBaseViewHolder>(context) {
    private var decoration = GridSpaceItemDecoration()
    /**
     * Tag colours cycle by position modulo 5. Positions 0 and 5 share the first colour, and
     * position 7 gets the third.
     */
    private val colors = arrayOf(Color.parseColor("#3098FB"), Color.parseColor("#40D197"), Color.parseColor("#AD5F47"), Color.parseColor("#FBAD30"), Color.parseColor("#FB3060"))

    override fun getViewHolder(view: View): RVBaseViewHolder {
        return RVBaseViewHolder(view)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int, isItem: Boolean): RVBaseViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.app17_main_item, null)
        return RVBaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: RVBaseViewHolder, position: Int, isItem: Boolean) {
        super.onBindViewHolder(holder, position, isItem)
        var content = items[position] as App17Content
        holder.setTextView(R.id.item_title, content.title)
        var mTag = holder.retrieveView<View>(R.id.item_tag)
        mTag.setBackgroundColor(colors[position % 5])

        var gridView = holder.retrieveView<RecyclerView>(R.id.item_content)
        gridView.layoutManager = FixedGridLayoutManager(mContext, 2)
        // The shared decoration is removed before it is added again, so a recycled row does not
        // end up with the same spacing applied twice.
        gridView.removeItemDecoration(decoration)
        gridView.addItemDecoration(decoration)
        var mSubAdapter = ModAppsStyle17ContentAdapter(mContext)
        mSubAdapter.clearData()
        mSubAdapter.appendData(content.child)
        gridView.adapter = mSubAdapter

        // A group whose child list is null or empty hides both the inner grid and its divider
        // line.
        if (content?.child != null && content.child!!.size > 0) {
            holder.setVisibility(R.id.item_content_line, true)
            gridView.visibility = View.VISIBLE
        } else {
            holder.setVisibility(R.id.item_content_line, false)
            gridView.visibility = View.GONE
        }
    }
}
