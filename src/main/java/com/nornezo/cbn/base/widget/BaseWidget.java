/*
 * Abstract base for custom ConstraintLayout widgets whose content comes from a view binding of
 * type VB. Every constructor first runs the matching ConstraintLayout constructor, then inflates
 * the binding into this layout, then hands over to the subclass's init, so a subclass can use
 * getBinding() inside init.
 */
package com.nornezo.cbn.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.nornezo.cbn.base.viewbinding.ViewBindingUtil;

// ConstraintLayout 布局
public abstract class BaseWidget<VB extends ViewBinding> extends ConstraintLayout {

    public VB mWidgetViewBinding;

    public BaseWidget(@NonNull Context context) {
        super(context);
        // Inflation must come before init, since subclasses set up their child views through the
        // binding inside init.
        initBinding(context);
        init(context, null, 0);
    }

    public BaseWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBinding(context);
        init(context, attrs, 0);
    }

    public BaseWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBinding(context);
        init(context, attrs, defStyleAttr);
    }

    public BaseWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBinding(context);
        init(context, attrs, defStyleAttr);
    }

    // 利用ConstraintLayout布局生成一个binding
    private void initBinding(@NonNull Context context){
        // This widget is passed both as the generic source and as the parent, together with true,
        // so the inflated layout ends up under this ConstraintLayout.
        mWidgetViewBinding = ViewBindingUtil.inflateWithGeneric(this, LayoutInflater.from(context),this,true);
    }

    public abstract void init(Context context, AttributeSet attrs, int defStyle);

    public VB getBinding(){
        return mWidgetViewBinding;
    }

}
