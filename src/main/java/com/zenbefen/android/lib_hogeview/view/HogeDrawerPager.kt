/*
 * Wraps a ViewPager2 as the only child of a ConstraintLayout, so that its outer pages act as left
 * and right drawers around a main page and swiping works only for gestures that start near a
 * screen edge. onInterceptTouchEvent turns user input on for an edge ACTION_DOWN. The page-change
 * callback tracks scroll state, drag direction and current page, and turns input off again each
 * time scrolling goes idle. On every scroll frame the page transformer takes fakeDrawerAction when
 * it is set, or else asks computeDrawerAction which drawer is moving. It then hands each page to
 * the left or right transformer built from that drawer's mode.
 */
package com.zenbefen.android.lib_hogeview.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.log.Logger2
import app.util.AppContext
import app.util.SystemUtil2
import com.zenbefen.android.lib_hogeview.R
import com.zenbefen.android.lib_hogeview.view.transformer.CubeOutsideTransformer
import com.zenbefen.android.lib_hogeview.view.transformer.Pager2_AntiClockSpinTransformer
import com.zenbefen.android.lib_hogeview.view.transformer.Pager2_CubeInScalingTransformer
import com.zenbefen.android.lib_hogeview.view.transformer.Pager2_DepthTransformer
import com.zenbefen.android.lib_hogeview.view.viewpager.DrawerPagerAdapter

class HogeDrawerPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    private val tag = "HogeViewPager"

    /**
     * Width in pixels of each edge band that can start a drawer swipe, taken from
     * AppContext.dpToPx(64); see isTouchInEdge.
     */
    private var edgeWidth = AppContext.dpToPx(64)
    private val offscreenPageLimit = 3
    private var currentPage = 1//用来判断当前显示的页面 0 左抽屉 1 主体 2 右抽屉
    private var drawerOpening: Boolean? = null//拖动方向 true 向后一页 false 向前一页 null 未在拖动
    private var scrollState = ViewPager2.SCROLL_STATE_IDLE
    /**
     * The constructing context must be an Activity; any other Context makes this cast throw
     * ClassCastException during construction.
     */
    private val screenWidth = SystemUtil2.getScreenWidth(
        (context as Activity).windowManager
    )
    /**
     * When non-null it replaces computeDrawerAction inside pageTransformer, and it is cleared when
     * scrolling next goes idle.
     */
    var fakeDrawerAction: DrawerMotionEventAction? = null//外部指定的抽屉动作
    /**
     * Both mode setters rebuild their transformer at once, so a mode change applies from the next
     * transformPage call.
     */
    var leftDrawerMode: Int = 0
        //左抽屉样式
        set(value) {
            field = value
            leftDrawerTransformer = createTransformer(value)
        }
    var rightDrawerMode: Int = 0//右抽屉样式

        set(value) {
            field = value
            rightDrawerTransformer = createTransformer(value)
        }

    /**
     * ViewPager2 calls this for each attached page on every scroll frame, and only the transformer
     * of the moving drawer touches the page. IDLE, or a mode with no mapping (null transformer),
     * leaves the page as it is. While the main page is dragged toward page 2, for example, the
     * action is RIGHT_OPEN, so rightDrawerTransformer handles every page.
     */
    private val pageTransformer = ViewPager2.PageTransformer { page, position ->
        val action = fakeDrawerAction
        if (action != null) {
            when (action) {
                DrawerMotionEventAction.LEFT_OPEN, DrawerMotionEventAction.LEFT_CLOSE -> {
                    leftDrawerTransformer?.transformPage(page, position)
                }

                DrawerMotionEventAction.RIGHT_OPEN, DrawerMotionEventAction.RIGHT_CLOSE -> {
                    rightDrawerTransformer?.transformPage(page, position)
                }
                else -> {

                }
            }
        } else {
            when (computeDrawerAction()) {
                DrawerMotionEventAction.LEFT_OPEN, DrawerMotionEventAction.LEFT_CLOSE -> {
                    leftDrawerTransformer?.transformPage(page, position)
                }

                DrawerMotionEventAction.RIGHT_OPEN, DrawerMotionEventAction.RIGHT_CLOSE -> {
                    rightDrawerTransformer?.transformPage(page, position)
                }
                else -> {

                }
            }
        }
    }
    lateinit var drawerViewPager: ViewPager2//抽屉的ViewPager
    var drawerAdapter: DrawerPagerAdapter? = null//抽屉的Adapter
        set(value) {
            field = value
            if (value != null) {
                drawerViewPager.adapter = value
                // The adapter's extraPageCount() sets the starting page and the pager jumps there
                // without animation, while computeDrawerAction still compares currentPage with 0,
                // 1 and 2.
                currentPage = value.extraPageCount()
                drawerViewPager.setCurrentItem(currentPage, false)
            }
        }
    /**
     * Declared above the init block, so this null initializer runs before readAttributes assigns
     * both transformers through the mode setters; placed below it, the initializer would reset
     * them to null.
     */
    var leftDrawerTransformer: ViewPager2.PageTransformer? = null
    var rightDrawerTransformer: ViewPager2.PageTransformer? = null


    /**
     * Both modes default to 0 when the attribute is absent, and each goes through its setter so
     * its transformer is built.
     */
    fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.HogeViewPager)
        leftDrawerMode =
            typedArray.getInt(R.styleable.HogeViewPager_leftDrawerMode, 0)
        // The right drawer reads its own rightDrawerMode attribute.
        rightDrawerMode =
            typedArray.getInt(R.styleable.HogeViewPager_rightDrawerMode, 0)
        typedArray.recycle()
    }


    init {
        readAttributes(context, attrs)
        init()
    }

    fun init() {
        setupDrawerViewPager()
    }

    fun setupDrawerViewPager() {
        // Builds a fresh ViewPager2 and wires up the transformer and callback. removeAllViews then
        // leaves the pager as this layout's only child, filling it.
        drawerViewPager = ViewPager2(context)
        drawerViewPager.apply {
            offscreenPageLimit = this@HogeDrawerPager.offscreenPageLimit
            setPageTransformer(pageTransformer)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    this@HogeDrawerPager.scrollState = state
                    // Each return to idle ends the gesture: the direction is forgotten, swiping
                    // stays off until onInterceptTouchEvent sees the next edge ACTION_DOWN, and
                    // any fakeDrawerAction is dropped.
                    if (scrollState == ViewPager2.SCROLL_STATE_IDLE) {
                        drawerOpening = null
                        drawerViewPager.isUserInputEnabled = false
                        fakeDrawerAction = null
                    }
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    //拖动时记录滚动方向：position 等于当前页表示向后一页滚动
                    if (scrollState == ViewPager2.SCROLL_STATE_DRAGGING) {
                        // ViewPager2 reports the left page of the pair in view. Dragging from item
                        // 1 toward 2 gives position 1 (true), and dragging toward 0 gives position
                        // 0 (false). The value is only written while DRAGGING, so during SETTLING
                        // the last direction stays.
                        drawerOpening =
                            (position == this@apply.currentItem)
                    }
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Keeps currentPage in step with the pager for computeDrawerAction.
                    currentPage = position
                }
            })
            Logger2.logger.d(tag, "添加抽屉容器")
            this@HogeDrawerPager.removeAllViews()
            this@HogeDrawerPager.addView(
                this,
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )

        }

    }


    /**
     * Matches the mode number against DrawerMode ordinals, so the order of DrawerMode decides
     * which attribute value picks which effect. Any other number gives null, meaning that drawer
     * gets no transform.
     */
    fun createTransformer(mode: Int): ViewPager2.PageTransformer? {
        Logger2.logger.d(tag, "抽屉模式 ------ $mode")
        return when (mode) {

            DrawerMode.TILE_COVERAGE.ordinal -> {
                getTitleCoverageTransformer()
            }
            DrawerMode.SPREAD_OUT.ordinal -> {
                getSpreadOutTransformer()
            }
            DrawerMode.STEREO_COVERAGE.ordinal -> {
                getStereoCoverageTransformer()
            }
            DrawerMode.STEREO_ROTATION.ordinal -> {
                getStereoRotationTransformer()
            }
            else -> {
                null
            }
        }
    }

    private fun getSpreadOutTransformer(): ViewPager2.PageTransformer {
        return Pager2_DepthTransformer()
    }

    private fun getStereoCoverageTransformer(): ViewPager2.PageTransformer {
        return Pager2_AntiClockSpinTransformer()
    }

    private fun getStereoRotationTransformer(): ViewPager2.PageTransformer {
        return CubeOutsideTransformer()
    }

    private fun getTitleCoverageTransformer(): ViewPager2.PageTransformer {
        return Pager2_CubeInScalingTransformer()
    }

    /**
     * 判断触摸事件是否在左右边缘
     */
    fun isTouchInEdge(ev: MotionEvent): Boolean {

        // Only ACTION_DOWN counts, and both bands are inclusive. With edgeWidth 160 and
        // screenWidth 1080, any x in 0..160 or 920..1080 is an edge touch.
        return if (ev.action == MotionEvent.ACTION_DOWN) {
            (ev.x in 0.0F..edgeWidth.toFloat() || ev.x in (screenWidth - edgeWidth).toFloat()..screenWidth.toFloat())
        } else {
            false
        }

    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Edge swiping is only switched on when the adapter has more than one page; a null adapter
        // counts as 0.
        if (drawerAdapter?.itemCount ?: 0 > 1) {
            if (!drawerViewPager.isUserInputEnabled && ev.action == MotionEvent.ACTION_DOWN && isTouchInEdge(
                    ev
                )
            ) {
                drawerViewPager.isUserInputEnabled = true
            }

        }
        // It never intercepts by itself; it only flips isUserInputEnabled so that the child
        // ViewPager2 can take the gesture that follows.
        return super.onInterceptTouchEvent(ev)
    }


    /**
     * Gives IDLE when no direction is recorded, and the branches are tested in order. Forward from
     * page 1 while dragging gives RIGHT_OPEN, and forward on page 0 gives LEFT_CLOSE. Backward
     * from page 1 while dragging gives LEFT_OPEN, but backward with page 1 settling gives
     * RIGHT_CLOSE because that test comes first.
     */
    fun computeDrawerAction(): DrawerMotionEventAction {
        drawerOpening?.let {
            return if (it) {
                if ((currentPage == 1 && scrollState == ViewPager2.SCROLL_STATE_DRAGGING) ||
                    (currentPage == 2 && scrollState == ViewPager2.SCROLL_STATE_SETTLING)
                ) {
                    DrawerMotionEventAction.RIGHT_OPEN
                } else if ((currentPage == 0) || (currentPage == 1 && scrollState == ViewPager2.SCROLL_STATE_SETTLING)) {
                    DrawerMotionEventAction.LEFT_CLOSE
                } else {
                    DrawerMotionEventAction.IDLE
                }

            } else {
                if ((currentPage == 2 && scrollState == ViewPager2.SCROLL_STATE_DRAGGING) ||
                    (currentPage == 1 && scrollState == ViewPager2.SCROLL_STATE_SETTLING)
                ) {
                    DrawerMotionEventAction.RIGHT_CLOSE
                } else if ((currentPage == 1) || (currentPage == 0 && scrollState == ViewPager2.SCROLL_STATE_SETTLING)) {
                    DrawerMotionEventAction.LEFT_OPEN
                } else {
                    DrawerMotionEventAction.IDLE
                }
            }
        } ?: return DrawerMotionEventAction.IDLE
    }


    fun setFakeDrawerActionChecked(action: DrawerMotionEventAction) {
        // Takes effect on the next transformPage call and lasts until the scroll goes idle.
        fakeDrawerAction = action
    }

    fun getCurrentItem(): Int {
        return drawerViewPager.currentItem
    }

    fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        // Goes straight to the pager; onPageSelected then updates currentPage.
        drawerViewPager.setCurrentItem(item, smoothScroll)
    }

    fun setOffScreenPageLimit(limit: Int) {
        drawerViewPager.offscreenPageLimit = limit
    }

    fun setUserInputEnabled(boolean: Boolean) {
        drawerViewPager.isUserInputEnabled = boolean
    }
}
