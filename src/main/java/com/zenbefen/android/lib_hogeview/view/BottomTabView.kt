/*
 * Lays out a row of tab items supplied by a TabAdapter, and rebuilds the whole row each time an
 * adapter is assigned. initView runs four steps in order: buildItems creates one background
 * ConstraintLayout per tab holding an icon and an optional animated view, layoutItems chains the
 * backgrounds to their neighbours, attachItems adds them here, and setItemSelected shows the
 * selection. Three lists hold the state: itemList and itemViewList share tab indices, while
 * itemPagViewList holds only the animated views that exist. Taps go through a gesture detector on
 * each item to onItemClick or onDoubleClick, and the view itself never changes the selection on a
 * tap.
 */
package com.zenbefen.android.lib_hogeview.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import app.log.Logger2
import org.libpag.PAGView
import com.zenbefen.android.lib_hogeview.view.tab.TabAdapter

/**
 * 底部tab栏，item由adapter提供
 */
open class BottomTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val tag = BottomTabView::class.java.simpleName
    /**
     * Background containers, one per tab in adapter order; these are the direct children chained
     * across this view.
     */
    val itemList = mutableListOf<ConstraintLayout>()
    /**
     * Icon views, index-aligned with itemList.
     */
    val itemViewList = mutableListOf<HogeImageView>()
    /**
     * Holds only non-null results of getPagView, so its indices need not match itemList.
     */
    val itemPagViewList = mutableListOf<View>()
    /**
     * Overwritten with the adapter's defaultIndex on every rebuild, so a previous selection is not
     * kept across adapters.
     */
    var currentSelect = 0
    /**
     * Any assignment, including null or the same adapter, clears and rebuilds every item.
     */
    var adapter: TabAdapter<*>? = null
        set(value) {
            field = value
            Logger2.log(tag, "tab数量为:${value?.getCount()}")
            initView()
        }
    var onItemClick: OnItemClickListener? = null
    var onDoubleClick: OnDoubleClickListener? = null

    /**
     * No adapter exists yet here, so this first build adds no items.
     */
    init {
        parseAttributes(context, attrs)
        initView()
    }

    /**
     * 将item添加到当前布局
     */
    private fun attachItems() {
        Logger2.log(tag, "attach items" + itemList.size)
        // Removing an existing parent first keeps addView from throwing because the child already
        // has a parent.
        itemList.forEach {
            it.parent?.apply {
                (this as ViewGroup).removeView(it)
            }
            addView(it)
        }
    }

    /**
     * 清空itemList
     */
    private fun clearItems() {
        Logger2.log(tag, "clear items")
        // Detaching must come before clearing the lists, because cleared views could no longer be
        // found and would stay on screen.
        detachItems()
        itemList.clear()
        itemViewList.clear()
        itemPagViewList.clear()
    }

    /**
     * 移除view add of Items
     */
    private fun detachItems() {
        Logger2.log(tag, "detach items")
        itemList.forEach {
            it.parent?.apply {
                (this as ViewGroup).removeView(it)
            }
        }
    }

    /**
     * 创建每个tab in bottomTabView的布局属性
     */
    private fun generateImgLayoutParams(
        pagView: Boolean = false,
        isCenter: Boolean = false
    ): ConstraintLayout.LayoutParams {
        // For the animated view under "selectBump", the view is full width and pagHeight +
        // bottomMargin tall (pagHeight 60 and bottomMargin 10 give 70); in every other case it
        // takes the adapter's width and height.
        val params = if (adapter == null) {
            null
        } else {
            if (adapter!!.overflow == "selectBump" && pagView) {
                val height = adapter!!.pagHeight
                val offset = adapter!!.bottomMargin
                LayoutParams(LayoutParams.MATCH_PARENT, height + offset)
            } else {
                LayoutParams(adapter?.width ?: LayoutParams.MATCH_PARENT, adapter?.height ?: LayoutParams.MATCH_PARENT)
            }
        } ?: LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // The "selectBump" animated view gets no top constraint, so it is anchored only at the
        // bottom and its extra height extends upward.
        if (adapter!!.overflow == "selectBump" && pagView) {

        } else {
            params.topToTop = LayoutParams.PARENT_ID
        }
        params.bottomToBottom = LayoutParams.PARENT_ID
        params.startToStart = LayoutParams.PARENT_ID
        params.endToEnd = LayoutParams.PARENT_ID
        // The centre item under "middleBump" gets a bottom margin and grows by that margin on both
        // sides: width 48, height 48 and bottomMargin 12 give 60 x 60.
        if (adapter!!.overflow == "middleBump" && isCenter) {
            params.bottomMargin = adapter!!.bottomMargin
            params.width = adapter!!.width + adapter!!.bottomMargin
            params.height = adapter!!.height + adapter!!.bottomMargin
        }
        return params
    }

    /**
     * 创建布局参数: leftView === null 表示parent.startToStart === this.endStart
     */
    private fun generateItemLayoutParams(
        leftView: View? = null,
        rightView: View? = null
    ): ConstraintLayout.LayoutParams {
        // MATCH_CONSTRAINT on both axes, with starts and ends tied to neighbours, makes the items
        // form a chain that splits the width equally and fills the height.
        val params = ConstraintLayout.LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT)
        params.topToTop = LayoutParams.PARENT_ID
        params.bottomToBottom = LayoutParams.PARENT_ID
        // apply returns its non-null receiver, so the parent fallback runs only when no neighbour
        // is given.
        leftView?.apply {
            params.startToEnd = leftView.id
        } ?: apply {
            params.startToStart = LayoutParams.PARENT_ID
        }
        rightView?.apply {
            params.endToStart = rightView.id
        } ?: apply {
            params.endToEnd = LayoutParams.PARENT_ID
        }
        return params
    }

    open fun initView() {
        // The order matters: layoutItems needs the ids set in buildItems, and setItemSelected
        // needs the filled lists.
        buildItems()
        layoutItems()
        attachItems()
        setItemSelected(currentSelect)
    }

    /**
     * 初始化底部tab组件
     * 需要完成的事情：
     * - 构建itemView
     * - 派发事件到itemView
     */
    private fun buildItems() {
        clearItems()
        adapter?.apply {
            currentSelect = defaultIndex
            for (index in 0 until getCount()) {
                val itemView = HogeImageView(context)
                val itemBgView = ConstraintLayout(context)
                // The middle index is count / 2: five tabs give 2, and four tabs also give 2, the
                // right one of the two middle tabs.
                val isCenterItem = getCount() / 2 == index
                // Generated ids are required because the chain constraints refer to neighbours by
                // id.
                itemView.id = View.generateViewId()
                itemBgView.id = View.generateViewId()
                itemView.setImageDrawable(getIcon(index, context))
                // The image layout params go on whatever decorateItemView returns, which may wrap
                // the icon.
                itemBgView.addView(decorateItemView(itemView, isCenterItem), generateImgLayoutParams(isCenter = isCenterItem))
                itemViewList.add(itemView)
                val itemGestureListener = ItemGestureListener(index)
                val gestureDetector = GestureDetectorCompat(context, itemGestureListener)
                // Returning true consumes every event, including DOWN, so the detector sees the
                // complete gesture.
                itemBgView.setOnTouchListener { v, event ->
                    gestureDetector.onTouchEvent(event)
                    true
                }
                itemList.add(itemBgView)
            }
            // The animated views are added after their icons, so they are drawn above them within
            // each background.
            attachPagViews()
        }
    }

    private fun attachPagViews() {
        adapter?.let {
            for (index in 0 until it.getCount()) {
                Logger2.log(tag, "it.size is ${it.getCount()}")
                val pagView = it.getPagView(index, context)
                val isCenterItem = it.getCount() / 2 == index
                pagView?.layoutParams = generateImgLayoutParams(true, isCenter = isCenterItem)
                pagView?.apply {
                    itemPagViewList.add(this)
                    itemList[index].addView(this)
                }
            }
        }
    }

    /**
     * 布局itemView
     */
    private fun layoutItems() {
        // A single item is constrained to both parent edges and spans the full width.
        if (itemList.size == 1) {
            itemList[0].layoutParams = generateItemLayoutParams()
        } else if (itemList.size > 1) {
            val lastIndex = itemList.size - 1
            itemList.forEachIndexed { vindex, _ ->
                Logger2.log(tag, "更新布局参数:$vindex")
                if (vindex == 0) {
                    itemList[vindex].layoutParams = generateItemLayoutParams(rightView = itemList[vindex + 1])
                } else if (vindex == lastIndex) {
                    itemList[vindex].layoutParams = generateItemLayoutParams(leftView = itemList[vindex - 1])
                } else {
                    itemList[vindex].layoutParams = generateItemLayoutParams(
                        leftView = itemList[vindex - 1],
                        rightView = itemList[vindex + 1]
                    )
                }
            }
        }
    }

    /**
     * 根据选中index 选中指定item
     * 根据个性化的视图呈现来更新
     */
    open fun setItemSelected(selectedIndex: Int) {
        // An index outside the range selects no icon, but it is still stored in currentSelect.
        itemViewList.forEachIndexed { vindex, _ ->
            val isItemSelected = vindex == selectedIndex
            itemViewList[vindex].isSelected = isItemSelected
            // Without animated views, only each icon's selected state changes.
            if (itemPagViewList.size > 0) {
                // The pag view is looked up by its parent item because itemPagViewList can hold
                // fewer entries than itemViewList when some pag views are null.
                itemPagViewList.firstOrNull { it.parent == itemList[vindex] }?.let { pagView ->
                    if (vindex == selectedIndex) {
                        // The selected tab shows its animated view and hides the icon, playing the
                        // view if it is a PAGView; every other tab does the reverse and stops.
                        pagView.apply {
                            this.visibility = View.VISIBLE
                            itemViewList[vindex].visibility = GONE
                            if (this is PAGView) {
                                this.play()
                            }
                        }
                    } else {
                        pagView.apply {
                            itemViewList[vindex].visibility = VISIBLE
                            this.visibility = GONE
                            if (this is PAGView) {
                                this.stop()
                            }
                        }
                    }
                }
            }
        }
        currentSelect = selectedIndex
    }

    /**
     * This is an override hook whose default returns the icon unchanged; isMiddle is true for
     * index count / 2.
     */
    open fun decorateItemView(hogeImageView: HogeImageView, isMiddle: Boolean): View {
        return hogeImageView
    }

    /**
     * 解析自定义的属性
     */
    private fun parseAttributes(context: Context, attributeSet: AttributeSet?) {

    }

    /**
     * 点击事件
     */
    interface OnItemClickListener {
        /**
         * tab的point从0开始
         */
        fun onClick(point: Int)
    }

    /**
     * 点击事件
     */
    interface OnDoubleClickListener {
        /**
         * tab的point从0开始
         */
        fun onDoubleClick(point: Int)
    }

    /**
     * Each listener captures its tab index when the items are built.
     */
    inner class ItemGestureListener(private val index: Int) :
        GestureDetector.SimpleOnGestureListener() {

        override fun onDoubleTap(e: MotionEvent): Boolean {
            Logger2.log(tag, "BottomView item double-tap:${index}")
            onDoubleClick?.onDoubleClick(index)
            return true
        }

        /**
         * This fires only after the double-tap timeout passes, so a double tap never also reports
         * single clicks.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            Logger2.log(tag, "BottomView item click:${index}")
            onItemClick?.onClick(index)
            return true
        }
    }
}
