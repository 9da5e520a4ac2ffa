/*
 * A search bar view that builds on BaseWidget, typed by a generated toolbar binding, and reaches
 * its child views through getBinding(). Its init override attaches click listeners to the search
 * field and three image views, and setText writes into the search field.
 */
package com.nornezo.cbn.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nornezo.cbn.base.widget.BaseWidget;
import com.nornezo.cshd.databinding.WasuLibUiIncludeToolbarBinding;

public class SearchBarCommonWidget extends BaseWidget<WasuLibUiIncludeToolbarBinding> {
    public SearchBarCommonWidget(Context context) {
        // Code-created instances pass null attributes and then a zero default style down the
        // constructor chain.
        this(context, null);
    }

    public SearchBarCommonWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarCommonWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setText(String str){
        getBinding().etCommonSearch.setText(str);
    }
    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        getBinding().etCommonSearch.setOnClickListener(view -> {

        });
        getBinding().imgHistory.setOnClickListener(view -> {

        });
        getBinding().imgScan.setOnClickListener(view -> {

        });
        getBinding().imgCommonAguang.setOnClickListener(view -> {

        });
    }
}
