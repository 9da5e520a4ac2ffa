/*
 * A search bar view like the common one but typed by the find-toolbar binding, with its child
 * views reached through getBinding() from BaseWidget. Its init override attaches click listeners
 * to the search field and three image views, and setText replaces the search field's text.
 */
package com.nornezo.cbn.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nornezo.cbn.base.widget.BaseWidget;
import com.nornezo.cshd.databinding.WasuLibUiIncludeFindToolbarBinding;

public class SearchBarFindWidget extends BaseWidget<WasuLibUiIncludeFindToolbarBinding> {
    public SearchBarFindWidget(Context context) {
        // A view created in code gets null attributes and a zero default style through the
        // constructor chain.
        this(context, null);
    }

    public SearchBarFindWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarFindWidget(Context context, AttributeSet attrs, int defStyle) {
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
