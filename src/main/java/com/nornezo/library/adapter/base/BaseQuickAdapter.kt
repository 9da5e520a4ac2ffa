/*
 * Backs a RecyclerView with a mutable data list plus two optional single-row extras: a
 * LinearLayout that holds all header views as adapter position 0, and a FrameLayout empty view
 * that replaces every row while data is empty. getItemCount and getItemViewType map each adapter
 * position either to one of these fixed rows or to a data index (position minus
 * headerLayoutCount). onCreateViewHolder hands the fixed types their shared layouts and sends
 * every other type to onCreateDefViewHolder, and onBindViewHolder passes only data rows to
 * convert. The data methods edit the list and pick a matching notify call, falling back to a full
 * refresh when the empty row turns into item rows or back.
 */
package com.nornezo.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornezo.library.adapter.base.listener.OnItemChildClickListener
import com.nornezo.library.adapter.base.listener.OnItemClickListener
import com.nornezo.library.adapter.base.module.BaseLoadMoreModule
import com.nornezo.library.adapter.base.module.LoadMoreModule
import com.nornezo.library.adapter.base.util.getItemView
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * 列表适配器：数据列表 + 头布局 + 空布局，点击事件由 setOnItemClickListener / setOnItemChildClickListener 设置
 */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder>
/**
 * layoutResId is inflated for every non-fixed row unless onCreateDefViewHolder is overridden. A
 * null list starts a new empty ArrayList; otherwise the given list itself is used, so outside
 * edits to it show up here without any notification.
 */
@JvmOverloads constructor(
    @LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    /**
     * Reserved view types for the built-in rows. getDefItemViewType results must avoid them,
     * because onCreateViewHolder and onBindViewHolder treat them as fixed rows.
     */
    companion object {
        const val HEADER_VIEW = 0x10000111
        const val LOAD_MORE_VIEW = 0x10000222
        const val FOOTER_VIEW = 0x10000333
        const val EMPTY_VIEW = 0x10000555
    }

    /**
     * The setter is internal; from outside the module, replace the list with setNewInstance or
     * change it through setList and the add and remove methods.
     */
    var data: MutableList<T> = data ?: arrayListOf()
        internal set

    /** 有数据时隐藏空布局；无数据时显示空布局（若设置了） */
    var isUseEmpty = true
    /**
     * When true and a header exists, the header row stays above the empty view, so the count is 2
     * instead of 1.
     */
    var headerWithEmptyEnable = false

    /**
     * Both layouts are created lazily by addHeaderView and setEmptyView; the nullable getters and
     * the has-checks test isInitialized before touching them.
     */
    private lateinit var mHeaderLayout: LinearLayout
    private lateinit var mEmptyLayout: FrameLayout
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnItemChildClickListener: OnItemChildClickListener? = null
    private val childClickViewIds = LinkedHashSet<Int>()
    private var mLoadMoreModule: BaseLoadMoreModule? = null
    private var _recyclerView: RecyclerView? = null
    private var _context: Context? = null

    /**
     * Non-null only when the concrete adapter implements LoadMoreModule; otherwise the getter
     * throws IllegalStateException.
     */
    val loadMoreModule: BaseLoadMoreModule
        get() {
            checkNotNull(mLoadMoreModule) { "Please first implements LoadMoreModule" }
            return mLoadMoreModule!!
        }

    /**
     * Set in onAttachedToRecyclerView and cleared again on detach, so read it only while the
     * adapter is attached.
     */
    val recyclerView: RecyclerView
        get() {
            checkNotNull(_recyclerView) { "Please get it after onAttachedToRecyclerView()" }
            return _recyclerView!!
        }

    /**
     * Filled on attach or by the first onCreateViewHolder, and not cleared on detach.
     */
    val context: Context
        get() {
            checkNotNull(_context) { "Please get it after onAttachedToRecyclerView()" }
            return _context!!
        }

    val emptyLayout: FrameLayout?
        get() = if (this::mEmptyLayout.isInitialized) mEmptyLayout else null

    val headerLayout: LinearLayout?
        get() = if (this::mHeaderLayout.isInitialized) mHeaderLayout else null

    /**
     * Runs during the superclass constructor, so an overridden addLoadMoreModule sees subclass
     * fields that are not yet initialized.
     */
    init {
        if (this is LoadMoreModule) {
            mLoadMoreModule = this.addLoadMoreModule(this)
        }
    }

    protected abstract fun convert(holder: VH, item: T)

    protected open fun convert(holder: VH, item: T, payloads: List<Any>) {}

    /**
     * With empty data and a visible empty view plus a header, this gives 1, or 2 when
     * headerWithEmptyEnable is set; with 5 items and a header it gives 6.
     */
    override fun getItemCount(): Int {
        if (hasEmptyView()) {
            return if (headerWithEmptyEnable && hasHeaderLayout()) 2 else 1
        }
        return headerLayoutCount + getDefItemCount()
    }

    protected open fun getDefItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int {
        if (hasEmptyView()) {
            val header = headerWithEmptyEnable && hasHeaderLayout()
            // While the empty view is active, every non-header position, which can only be 0 or 1,
            // maps to EMPTY_VIEW.
            return if (header && position == 0) HEADER_VIEW else EMPTY_VIEW
        }
        val hasHeader = hasHeaderLayout()
        if (hasHeader && position == 0) return HEADER_VIEW
        // Shifts past the header so subclasses receive a data index; with a header, adapter
        // position 4 becomes data index 3.
        val adjPosition = if (hasHeader) position - 1 else position
        return getDefItemViewType(adjPosition)
    }

    /**
     * RecyclerView.Adapter's default returns 0 for every position, which gives a single-layout
     * list.
     */
    protected open fun getDefItemViewType(position: Int): Int = super.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        if (_context == null) _context = parent.context
        when (viewType) {
            // The header and empty layouts are single shared views, so each is removed from its
            // previous parent before being wrapped in a new holder, because a view can have only
            // one parent.
            HEADER_VIEW -> {
                (mHeaderLayout.parent as? ViewGroup)?.removeView(mHeaderLayout)
                return createBaseViewHolder(mHeaderLayout)
            }
            EMPTY_VIEW -> {
                (mEmptyLayout.parent as? ViewGroup)?.removeView(mEmptyLayout)
                return createBaseViewHolder(mEmptyLayout)
            }
            else -> {
                val viewHolder = onCreateDefViewHolder(parent, viewType)
                // Click listeners are read only at this point; a holder created earlier keeps
                // whatever was wired when it was made.
                bindViewClickListener(viewHolder, viewType)
                onItemViewHolderCreated(viewHolder, viewType)
                return viewHolder
            }
        }
    }

    protected open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH {
        return createBaseViewHolder(parent, layoutResId)
    }

    protected open fun createBaseViewHolder(parent: ViewGroup, @LayoutRes layoutResId: Int): VH {
        return createBaseViewHolder(parent.getItemView(layoutResId))
    }

    /**
     * The cast is unchecked here. With a VH that subclasses BaseViewHolder, this method must be
     * overridden, or later uses of the holder as VH fail.
     */
    @Suppress("UNCHECKED_CAST")
    protected open fun createBaseViewHolder(view: View): VH {
        return BaseViewHolder(view) as VH
    }

    protected open fun onItemViewHolderCreated(viewHolder: VH, viewType: Int) {}

    /**
     * Used by the grid span lookup to give these rows the full width.
     */
    protected open fun isFixedViewType(type: Int): Boolean =
        type == EMPTY_VIEW || type == HEADER_VIEW || type == FOOTER_VIEW || type == LOAD_MORE_VIEW

    override fun onBindViewHolder(holder: VH, position: Int) {
        when (holder.itemViewType) {
            // Fixed rows have no data item and are never passed to convert.
            HEADER_VIEW, EMPTY_VIEW, FOOTER_VIEW, LOAD_MORE_VIEW -> return
            else -> convert(holder, getItem(position - headerLayoutCount))
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind, following RecyclerView's partial-bind
        // contract.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        when (holder.itemViewType) {
            HEADER_VIEW, EMPTY_VIEW, FOOTER_VIEW, LOAD_MORE_VIEW -> return
            else -> convert(holder, getItem(position - headerLayoutCount), payloads)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        _recyclerView = recyclerView
        _context = recyclerView.context
        val manager = recyclerView.layoutManager
        // Only a GridLayoutManager already set at attach time is wrapped. The original lookup is
        // kept and still sizes data rows, while fixed rows take the full span, for example 3 of 3.
        if (manager is GridLayoutManager) {
            val defSpanSizeLookup = manager.spanSizeLookup
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val type = getItemViewType(position)
                    return if (isFixedViewType(type)) manager.spanCount else defSpanSizeLookup.getSpanSize(position)
                }
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // _context is kept after detach; only recyclerView starts throwing again.
        _recyclerView = null
    }

    protected open fun bindViewClickListener(viewHolder: VH, viewType: Int) {
        // adapterPosition includes the header row, so it is shifted to a data index before
        // reaching the listener; taps while the holder has no position are dropped.
        mOnItemClickListener?.let {
            viewHolder.itemView.setOnClickListener { v ->
                var position = viewHolder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                position -= headerLayoutCount
                setOnItemClick(v, position)
            }
        }
        mOnItemChildClickListener?.let {
            // Only ids added through addChildClickViewIds before this holder was created are
            // wired; ids that are absent from this row's layout are skipped.
            for (id in getChildClickViewIds()) {
                viewHolder.itemView.findViewById<View>(id)?.let { childView ->
                    if (!childView.isClickable) childView.isClickable = true
                    childView.setOnClickListener { v ->
                        var position = viewHolder.adapterPosition
                        if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                        position -= headerLayoutCount
                        setOnItemChildClick(v, position)
                    }
                }
            }
        }
    }

    protected open fun setOnItemClick(v: View, position: Int) {
        mOnItemClickListener?.onItemClick(this, v, position)
    }

    protected open fun setOnItemChildClick(v: View, position: Int) {
        mOnItemChildClickListener?.onItemChildClick(this, v, position)
    }

    /**
     * Returns the live set; the LinkedHashSet drops duplicate ids and keeps insertion order.
     */
    fun getChildClickViewIds(): LinkedHashSet<Int> = childClickViewIds

    fun addChildClickViewIds(@IdRes vararg viewIds: Int) {
        for (id in viewIds) childClickViewIds.add(id)
    }

    open fun getItem(position: Int): T = data[position]

    /**
     * Returns null instead of throwing for an index outside the list.
     */
    open fun getItemOrNull(position: Int): T? = data.getOrNull(position)

    /**
     * Matches with equals through indexOf; returns -1 for a null item, an empty list or no match.
     */
    open fun getItemPosition(item: T?): Int = if (item != null && data.isNotEmpty()) data.indexOf(item) else -1

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        mOnItemChildClickListener = listener
    }

    fun getOnItemClickListener(): OnItemClickListener? = mOnItemClickListener

    fun getOnItemChildClickListener(): OnItemChildClickListener? = mOnItemChildClickListener

    /* header */

    @JvmOverloads
    fun addHeaderView(view: View, index: Int = -1, orientation: Int = LinearLayout.VERTICAL): Int {
        // The first header creates the container; its orientation and layout params are fixed
        // then, so orientation arguments in later calls are ignored.
        if (!this::mHeaderLayout.isInitialized) {
            mHeaderLayout = LinearLayout(view.context)
            mHeaderLayout.orientation = orientation
            mHeaderLayout.layoutParams = if (orientation == LinearLayout.VERTICAL) {
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
        val childCount = mHeaderLayout.childCount
        // An out-of-range index appends; with 2 headers, index -1 or 5 becomes 2.
        val mIndex = if (index < 0 || index > childCount) childCount else index
        mHeaderLayout.addView(view, mIndex)
        // Only the first header adds an adapter row; later headers grow that same row.
        if (mHeaderLayout.childCount == 1) notifyItemInserted(0)
        return mIndex
    }

    fun removeHeaderView(header: View) {
        if (!hasHeaderLayout()) return
        mHeaderLayout.removeView(header)
        // The header row is reported removed only when its last child goes.
        if (mHeaderLayout.childCount == 0) notifyItemRemoved(0)
    }

    fun removeAllHeaderView() {
        if (!hasHeaderLayout()) return
        mHeaderLayout.removeAllViews()
        notifyItemRemoved(0)
    }

    /**
     * True only when the container exists and holds at least one view, so an emptied container no
     * longer counts as a row.
     */
    fun hasHeaderLayout(): Boolean = this::mHeaderLayout.isInitialized && mHeaderLayout.childCount > 0

    val headerLayoutCount: Int
        get() = if (hasHeaderLayout()) 1 else 0

    /* empty */

    fun setEmptyView(emptyView: View) {
        // The count is taken before any change, so that a newly shown empty row can be reported as
        // a single insert.
        val oldItemCount = itemCount
        var insert = false
        if (!this::mEmptyLayout.isInitialized) {
            mEmptyLayout = FrameLayout(emptyView.context)
            // Copies only width and height from the view's params, defaulting to full size,
            // because the FrameLayout itself becomes the row.
            mEmptyLayout.layoutParams = emptyView.layoutParams?.let {
                ViewGroup.LayoutParams(it.width, it.height)
            } ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            insert = true
        } else {
            emptyView.layoutParams?.let {
                val lp = mEmptyLayout.layoutParams
                lp.width = it.width
                lp.height = it.height
                mEmptyLayout.layoutParams = lp
            }
        }
        mEmptyLayout.removeAllViews()
        mEmptyLayout.addView(emptyView)
        // Re-enables the empty view even if isUseEmpty had been turned off.
        isUseEmpty = true
        // Example: a first empty view with no data and no header takes the count from 0 to 1, so
        // notifyItemInserted(0) is used; every other case refreshes fully.
        if (insert && hasEmptyView()) {
            if (itemCount > oldItemCount) notifyItemInserted(0) else notifyDataSetChanged()
        } else {
            notifyDataSetChanged()
        }
    }

    fun setEmptyView(@LayoutRes layoutResId: Int) {
        // Needs an attached RecyclerView to inflate against; before attach the call does nothing.
        val rv = _recyclerView ?: return
        val view = LayoutInflater.from(rv.context).inflate(layoutResId, rv, false)
        setEmptyView(view)
    }

    fun removeEmptyView() {
        if (this::mEmptyLayout.isInitialized) {
            // The container stays initialized, but with no child hasEmptyView returns false.
            mEmptyLayout.removeAllViews()
            notifyDataSetChanged()
        }
    }

    /**
     * All three must hold: the container has a child, isUseEmpty is true and data is empty.
     */
    fun hasEmptyView(): Boolean {
        if (!this::mEmptyLayout.isInitialized || mEmptyLayout.childCount == 0) return false
        if (!isUseEmpty) return false
        return data.isEmpty()
    }

    /* data */

    open fun setNewInstance(list: MutableList<T>?) {
        // For the same instance nothing happens, not even a refresh, so in-place edits to the
        // current list need a notify call or setList.
        if (list === this.data) return
        this.data = list ?: arrayListOf()
        // Replacing the data resets any load-more status to Complete.
        mLoadMoreModule?.loadMoreComplete()
        notifyDataSetChanged()
    }

    @Deprecated("Please use setNewInstance(MutableList)", replaceWith = ReplaceWith("setNewInstance(data)"))
    open fun setNewData(data: MutableList<T>?) {
        setNewInstance(data)
    }

    open fun setList(list: Collection<T>?) {
        // A different list is copied into the current one, so the adapter keeps its own list
        // instance.
        if (list !== this.data) {
            this.data.clear()
            if (!list.isNullOrEmpty()) this.data.addAll(list)
        } else {
            if (!list.isNullOrEmpty()) {
                // When the argument is the adapter's own list, clear() would empty it too, so its
                // items are copied out first.
                val newList = ArrayList(list)
                this.data.clear()
                this.data.addAll(newList)
            } else {
                this.data.clear()
            }
        }
        mLoadMoreModule?.loadMoreComplete()
        notifyDataSetChanged()
    }

    open fun setData(index: Int, data: T) {
        // Indexes at or past the end are ignored.
        if (index >= this.data.size) return
        this.data[index] = data
        // The adapter position is the data index plus the header row.
        notifyItemChanged(index + headerLayoutCount)
    }

    open fun addData(position: Int, data: T) {
        // Checked before adding, because the single empty row turns into item rows, which an
        // insert notification cannot describe, so a full refresh is used instead.
        val wasEmptyView = hasEmptyView()
        this.data.add(position, data)
        if (wasEmptyView) notifyDataSetChanged() else notifyItemInserted(position + headerLayoutCount)
    }

    open fun addData(data: T) {
        val wasEmptyView = hasEmptyView()
        this.data.add(data)
        // The new item's adapter position is the last data index plus the header; 4 items and a
        // header give position 4.
        if (wasEmptyView) notifyDataSetChanged() else notifyItemInserted(this.data.size - 1 + headerLayoutCount)
    }

    open fun addData(position: Int, newData: Collection<T>) {
        val wasEmptyView = hasEmptyView()
        this.data.addAll(position, newData)
        if (wasEmptyView) notifyDataSetChanged() else notifyItemRangeInserted(position + headerLayoutCount, newData.size)
    }

    open fun addData(newData: Collection<T>) {
        val wasEmptyView = hasEmptyView()
        this.data.addAll(newData)
        if (wasEmptyView) {
            notifyDataSetChanged()
            return
        }
        // Start of the appended block: with 3 old items, 2 new items and a header, this is 5 - 2 +
        // 1 = 4.
        notifyItemRangeInserted(this.data.size - newData.size + headerLayoutCount, newData.size)
    }

    open fun removeAt(position: Int) {
        // Indexes at or past the end are ignored.
        if (position >= data.size) return
        this.data.removeAt(position)
        // Checked after removal, because deleting the last item brings back the empty view, so a
        // full refresh replaces the remove animation.
        if (hasEmptyView()) {
            notifyDataSetChanged()
            return
        }
        notifyItemRemoved(position + headerLayoutCount)
    }

    open fun remove(data: T) {
        // Removes only the first equal element.
        val index = this.data.indexOf(data)
        if (index == -1) return
        removeAt(index)
    }
}
