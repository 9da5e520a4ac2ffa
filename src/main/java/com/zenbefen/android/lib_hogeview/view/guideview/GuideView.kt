/*
 * A swipeable onboarding screen: a full-size ViewPager2 with a skip button, an optional enter
 * button and a dot indicator layered over it. Everything is built once in init, in the order
 * pager, skip button, enter button, page callback, indicator, so later children draw above the
 * pager. Assigning dataList afterwards installs a data-binding adapter over the list and resizes
 * the indicator. Each page change then moves the selected dot and decides whether the enter button
 * shows. The show flags are read while the buttons are built and, for the enter button, again on
 * every page change.
 */
package com.zenbefen.android.lib_hogeview.view.guideview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zenbefen.android.lib_base.base.BaseDataBindingAdapter
import com.zenbefen.android.lib_hogeview.R
import com.zenbefen.android.lib_hogeview.view.HogeButton
import com.zenbefen.android.lib_hogeview.view.indicator.IndicatorContainer
import app.guide.GuideSlide

/**
 * 引导页
 */
class GuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {




    //data
    //数据集
    var dataList : List<GuideSlide>? = null
        set(value) {
            field = value
            // Each assignment builds a whole new adapter, so replacing the list resets the pages.
            // A null list leaves the current adapter in place while the indicator drops to 0 dots.
            val layoutId = getLayoutId()
            setViewPagerAdapter(layoutId)
            indicatorContainer?.size = field?.size?:0
        }


    //listener
    var skipListener : OnClickListener? = null
    var enterListener : OnClickListener? = null

    //ui
    private lateinit var viewPager: ViewPager2
    /**
     * Assigned in addSkipButton during init, where showSkipBtn still holds its initial true; the
     * skipButtonText setter depends on this.
     */
    private lateinit var btnSkip: HogeButton
    /**
     * Stays null when addEnterButton returned early; every use goes through ?., so the
     * enter-button setters and the page callback then do nothing.
     */
    private var btnEnter: HogeButton? = null
    var indicatorContainer: IndicatorContainer? = null

    //style
    var enterButtonBackground: Drawable? = null
        set(value) {
            field = value
            btnEnter?.background = field
        }
    var enterButtonText: String = ""
        set(value) {
            field = value
            btnEnter?.text = field
        }
    var skipButtonText: String = ""
        set(value) {
            field = value
            btnSkip.text = field
        }
    private var showMode = ShowMode.NORMAL

    /**
     * Number of pages kept alive on each side of the current one, so neighbours stay inflated
     * instead of being rebound while swiping.
     */
    private val offscreenPageLimit = 5

    //show switch
    var showSkipBtn = true
    var showEnterBtn = true
    var showEnterBtnLast = true

    /**
     * Runs after every property initializer above, so the show flags are already true here;
     * parseAttributes reads nothing, so initView alone builds the children.
     */
    init {
        parseAttributes(context,attrs)
        initView()
    }

    fun initView(){
        setupViewPager()
    }

    fun parseAttributes(context: Context, attrs: AttributeSet?) {

    }





    /**
     * Hands the list, the layout and the BR.item variable id to BaseDataBindingAdapter. With a
     * null dataList, as at init, no adapter is set.
     */
    private fun setViewPagerAdapter(layoutId: Int){
        dataList?.let {dataNotNullList->
            viewPager.adapter = object : BaseDataBindingAdapter<GuideSlide>(
                context = context,
                layout = layoutId,
                list = dataNotNullList,
                variableId = com.zenbefen.android.lib_hogeview.BR.item,
                bindCallback = GuideItemBinder()
            ){}
        }
    }

    /**
     * Per-item hook passed to the adapter; onBind does nothing, so items get only what
     * BaseDataBindingAdapter itself does with the variable id.
     */
    class GuideItemBinder : BaseDataBindingAdapter.BindCallback{
        override fun onBind(
            holder: BaseDataBindingAdapter.ViewHolder,
            position: Int,
            adapter: RecyclerView.Adapter<BaseDataBindingAdapter.ViewHolder>
        ) {

        }
    }

    //添加进入按钮
    fun addEnterButton(){
        if (!showEnterBtn){return}

        val enterBtn = HogeButton(context)
        btnEnter = enterBtn

        // At init enterButtonBackground is still null, so the skip button's drawable is used; a
        // later assignment reaches the button through the property setter.
        val backgroundDrawable = enterButtonBackground ?: ResourcesCompat.getDrawable(
            resources,
            R.drawable.guide_bg_skip_normal,
            null
        )

        enterBtn.background = backgroundDrawable
        enterBtn.setOnClickListener {
            enterListener?.onClick(it)
        }
        enterBtn.text = enterButtonText
        // Padding and margins here are raw pixels, not dp, so they look smaller on denser screens;
        // only the text size scales, as 17sp.
        enterBtn.setPadding(156,36,156,36)
        enterBtn.setTextColor(Color.WHITE)
        enterBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,17f)
        enterBtn.gravity = Gravity.CENTER

        // Constraining to all four parent edges with verticalBias 1 pins the button to the bottom
        // centre; bottomMargin 318 lifts it above the indicator, which sits 147 px up.
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        lp.verticalBias = 1f
        lp.bottomMargin = 318

        addView(enterBtn,lp)
    }

    //添加指示器
    fun addIndicatorContainer(){
        // At init dataList is null, so the indicator starts with 0 dots; the dataList setter
        // resizes it later.
        indicatorContainer = IndicatorContainer(context).apply {
            size = dataList?.size?:0
        }

        val lp = LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            verticalBias = 1f
            bottomMargin = 147
        }

        addView(indicatorContainer!!,lp)
    }

    //创建viewPager
    fun setupViewPager(){
        // Created and added before the other children, so the buttons and indicator stack above
        // the full-size pager.
        viewPager = ViewPager2(context)
        viewPager.overScrollMode = View.OVER_SCROLL_NEVER
        viewPager.offscreenPageLimit = offscreenPageLimit
        setViewPagerAdapter(getLayoutId())
        addView(viewPager,LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT))

        //add skip
        addSkipButton()

        //add enter
        addEnterButton()

        //register listener
        registerPageListener()

        //add indicator
        addIndicatorContainer()

    }

    fun addSkipButton(){
        if (!showSkipBtn){return}
        btnSkip = HogeButton(context).apply {
            background = ResourcesCompat.getDrawable(resources, R.drawable.guide_bg_skip_normal, null)
            setOnClickListener {
                skipListener?.onClick(it)
            }
            setPadding(51,21,51,21)
            // skipButtonText is still empty at this point; the property setter updates the button
            // once text is assigned.
            setText(skipButtonText)
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
        }

        // Pinned to the top-end corner, 57 px in from the end and 144 px down from the top.
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            marginEnd = 57
            topMargin = 144
        }

        addView(btnSkip,lp)
    }

    //注册页面监听器
    fun registerPageListener(){
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The page index goes straight to the indicator, which relies on one dot per
                // slide; the dataList setter keeps the two counts in step.
                indicatorContainer?.setSelected(position)

                // With showEnterBtnLast the button shows only on the last page. With 3 slides,
                // position 2 gives 2+1 == 3 and it appears, while positions 0 and 1 hide it.
                // Without that flag, every selection shows it.
                if (showEnterBtn){
                    if (showEnterBtnLast){
                        if (position+1 == viewPager.adapter?.itemCount){
                            btnEnter?.visibility = View.VISIBLE
                        }else{
                            btnEnter?.visibility = View.GONE
                        }
                    }else{
                        btnEnter?.visibility = View.VISIBLE
                    }
                }
            }
        })
    }



    //模板
    private fun getLayoutId(): Int {
       // Every call returns the same item layout.
       return R.layout.guide_item_normal
    }

    /**
     *
     * 展示模式
     * 0.正常模式
     *
     */
    enum class ShowMode{
        NORMAL
    }




}
