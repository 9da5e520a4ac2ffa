/*
 * Lays out a horizontal row of DotIndicators, one per unit of size, and marks the one at a given
 * index as selected. Changing size tears down and rebuilds every dot. setSelected then tells each
 * dot whether it is the chosen one. The dots are chained side by side with ConstraintLayout
 * constraints that refer to each other's generated view ids.
 */
package com.zenbefen.android.lib_hogeview.view.indicator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenbefen.android.lib_hogeview.R
import app.log.Logger2

class IndicatorContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,defStyleAttr: Int = 0) : ConstraintLayout(context,attrs,defStyleAttr) {

    private val logTag = "IndicatorContainer"

    //data
    var currentIndex = 0
    var mode = Mode.DEFAULT.ordinal
    var size = 0
        set(value) {
            // Equal values are ignored; any change clears the row and builds a fresh set of dots.
            if (field!=value){
                field = value
                removeIndicators()
                initView()
            }
        }
    private val indicators = mutableListOf<Indicator>()

    //style
    var indicatorMarginHorizontal = 18

    /**
     * readAttributes may already build dots through the size setter, so clearing before initView
     * keeps a nonzero size attribute from producing a doubled row.
     */
    init {
        readAttributes(context,attrs)
        removeIndicators()
        initView()
    }

    fun removeIndicators() {
        removeAllViews()
        indicators.clear()
    }

    fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Both reads fall back to their defaults when attrs is null or omits them; the TypedArray
        // is recycled right after.
        val t = context.obtainStyledAttributes(attrs, R.styleable.IndicatorContainer)
        mode = t.getInt(R.styleable.IndicatorContainer_mode,Mode.DEFAULT.ordinal)
        size = t.getInt(R.styleable.IndicatorContainer_size,0)
        t.recycle()
    }

    /**
     * 更新结点
     */
    fun setSelected(index: Int){
        currentIndex = index
        val size = indicators.size

        // An index outside 0 until size, such as -1 or size, leaves every dot unselected.
        for (i in 0 until size){
            val selected = (i == index)
            indicators[i].setSelectedState(selected)
        }
    }

    fun initView(){
        addIndicators()
    }



    fun addIndicators(){
        Logger2.log(logTag, "初始化指示器容器内容: ${size}")

        val last = size
        // Ids are generated for every dot before any constraint is built, since the constraints
        // point at neighbours on both sides.
        for (i in 0 until last){
            val indicator = DotIndicator(context).apply {
                id = View.generateViewId()
            }
            indicators.add(indicator)
        }

        // A single dot is centred between the parent edges, because the chain branch below reads
        // indicators[1]. With size 0, neither branch adds anything.
        if (size == 1){
            indicators[0].layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT).apply {
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                marginStart = indicatorMarginHorizontal
                marginEnd = indicatorMarginHorizontal
            }
        }else{
            for (i in 0 until last){
                val next = i+1
                // For size 3, dot 0 runs from the parent start to dot 1, dot 1 sits between dots 0
                // and 2, and dot 2 runs from dot 1 to the parent end.
                when(i){
                    0 -> {
                        indicators[i].layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT).apply {
                            startToStart = LayoutParams.PARENT_ID
                            endToStart = indicators[1].id

                            topToTop = LayoutParams.PARENT_ID
                            bottomToBottom = LayoutParams.PARENT_ID

                            // Each dot keeps 18 px on both sides, so neighbours end up 36 px
                            // apart.
                            marginStart = indicatorMarginHorizontal
                            marginEnd = indicatorMarginHorizontal
                        }
                    }
                    size-1 -> {
                        indicators[i].layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT).apply {
                            startToEnd = indicators[i-1].id
                            endToEnd = LayoutParams.PARENT_ID

                            topToTop = LayoutParams.PARENT_ID
                            bottomToBottom = LayoutParams.PARENT_ID

                            marginStart = indicatorMarginHorizontal
                            marginEnd = indicatorMarginHorizontal
                        }
                    }
                    else -> {
                        indicators[i].layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT).apply {
                            startToEnd = indicators[i-1].id
                            endToStart = indicators[next].id

                            topToTop = LayoutParams.PARENT_ID
                            bottomToBottom = LayoutParams.PARENT_ID

                            marginStart = indicatorMarginHorizontal
                            marginEnd = indicatorMarginHorizontal
                        }
                    }
                }
            }
        }

        //添加到布局中
        indicators.forEach {
            addView(it)
        }

    }

    enum class Mode{
        DEFAULT
    }

}
