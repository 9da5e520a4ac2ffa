/*
 * A ConstraintLayout toolbar that inflates a back button, a second left button, a title and a
 * right menu button, and sends each click to one ClickListener with a ClickType naming the button.
 * The constructor runs initAttrs then initView, so the child views are bound once construction
 * ends. Setting titleEvaluatorValue enables updateTitleAlpha, which fades the title in as a scroll
 * offset nears that value. The other setters pass straight to the child views.
 */
package com.zenbefen.android.lib_hogeview.view

import android.animation.FloatEvaluator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenbefen.android.lib_hogeview.R

class ActionBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr){

    /**
     * Bound in initView from the inflated layout; the init block runs it, so these are set before
     * any caller can reach them.
     */
    lateinit var ivLeft: HogeImageView
    lateinit var ivLeftSecond: HogeImageView
    lateinit var tvTitle: HogeTextView
    lateinit var ivRight: HogeImageView

    var clickListener:ClickListener? = null

    //滚动到指定y轴距离的过程中title逐渐显示
    var titleEvaluatorValue:Float = 0f
        set(value) {
            // Every assignment creates the evaluator that enables updateTitleAlpha; a positive
            // value also hides the title first.
            field = value
            if (value > 0f){
                tvTitle.alpha = 0f
            }
            evaluator = FloatEvaluator()
        }
    private var evaluator: FloatEvaluator? = null

    init {
        initAttrs(context,attrs)
        initView()
    }

    fun initView(){
        // Passing this as root attaches the layout's children here, so the lookups below find
        // them.
        val view = LayoutInflater.from(context).inflate(R.layout.action_bar_default,this)
        ivLeft = view.findViewById(R.id.btn_left)
        ivLeftSecond = view.findViewById(R.id.btn_left_second)
        tvTitle = view.findViewById(R.id.title)
        tvTitle.text = "无标题"
        ivRight = view.findViewById(R.id.btn_right)

        // clickListener is read at click time, so it can be set after construction; while it is
        // null, clicks do nothing.
        ivLeft.setOnClickListener { clickListener?.onClick(ClickType.BACK, it) }
        ivLeftSecond.setOnClickListener { clickListener?.onClick(ClickType.LEFT_SECOND, it) }
        tvTitle.setOnClickListener { clickListener?.onClick(ClickType.TITLE, it) }
        ivRight.setOnClickListener { clickListener?.onClick(ClickType.MENU, it) }
    }

    fun updateTitleAlpha(offset:Float){
        evaluator?.let {
            // With start 0 and end 1 the result equals offset over titleEvaluatorValue, with no
            // clamping: an offset of 50 against 200 gives alpha 0.25.
            tvTitle.alpha = it.evaluate(offset/titleEvaluatorValue,0,1)
        }
    }

    enum class ClickType{
        /*回退*/
        BACK,
        /*左边第二个按钮*/
        LEFT_SECOND,
        /*标题*/
        TITLE,
        /*菜单*/
        MENU,
    }

    interface ClickListener{
        fun onClick(type:ClickType,view: View)
    }

    fun initAttrs(context: Context, attrs: AttributeSet?) {

    }

    fun setLeftButtonVisibility(visibility: Int) {
        ivLeft.visibility = visibility
    }

    fun setLeftSecondVisibility(visibility: Int) {
        ivLeftSecond.visibility = visibility
    }

    fun setLeftSecondSelected(selected: Boolean) {
        ivLeftSecond.isSelected = selected
    }

    fun setTitleTextVisibility(visibility: Int) {
        tvTitle.visibility = visibility
    }

    fun setTitleTextSize(size: Float) {
        tvTitle.textSize = size
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    fun setBtnLeftDrawable(leftDrawable: Drawable) {
        ivLeft.setImageDrawable(leftDrawable)
    }

    fun setRightButtonVisibility(rightTextVisibility: Int) {
        ivRight.visibility = rightTextVisibility
    }

    fun setBtnRightDrawable(rightDrawable: Drawable) {
        ivRight.setImageDrawable(rightDrawable)
    }

    fun setBtnLeftSecondDrawable(drawable: Drawable) {
        ivLeftSecond.setImageDrawable(drawable)
    }
}
