/*
 * Abstract TextView base whose subclasses parse their own attributes in initAttr and set drawing
 * data in initView. The two- and three-argument constructors call initAttr, while each preset
 * setter styles the text and then calls initView.
 */
package com.nornezo.cbn.ui.widget.mark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nornezo.cbn.common.utilcode.util.ConvertUtils;
import com.nornezo.cshd.R;

@SuppressLint("AppCompatCustomView")
public abstract class MarkView extends TextView {
    /**
     * This constructor skips initAttr, so a view built from code alone gets no attribute parsing.
     */
    public MarkView(Context context) {
        super(context);
    }

    public MarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttr(attrs);
    }

    /**
     * initAttr runs inside this constructor, before any subclass constructor body or field
     * initializer.
     */
    public MarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(attrs);
    }

    //解析属性
    public abstract void initAttr(AttributeSet attrs);

    //初始化相关数据
    public abstract void initView();


    public void setLeadImage(String text) {
        this.setTextColor(getResources().getColor(R.color.lib_ui_color_ff454e));
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        initView();
        this.setText(text);
    }

    public void setLeadText() {
        initView();
    }

    public void setNewText(String text) {
        this.setTextColor(getResources().getColor(R.color.lib_ui_white));
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        this.setPadding(ConvertUtils.dp2px(12), ConvertUtils.dp2px(5), ConvertUtils.dp2px(12), ConvertUtils.dp2px(5));
        this.setBackgroundResource(R.drawable.lib_ui_shape_common_btn_bg_normal);
        initView();
        this.setText(text);
    }

    /**
     * Makes the view right-aligned and vertically centred but leaves its text unchanged.
     */
    public void setSpecialSubjectText(String text) {
        this.setTextColor(getResources().getColor(R.color.lib_ui_white));
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        this.setPadding(0, 0, ConvertUtils.dp2px(6), 0);
        this.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        initView();
    }
}
