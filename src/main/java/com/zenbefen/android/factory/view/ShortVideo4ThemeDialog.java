/*
 * A bottom-anchored dialog that lists theme beans in a RecyclerView. initDialog stores the
 * listener and list and refills the adapter, and getSelectList later filters that same list by
 * each bean's selected flag at the moment it is called. Closing through the icon dismisses the
 * dialog and then notifies the listener.
 */
package com.zenbefen.android.factory.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.ModShortVideo4ThemeAdapter;
import com.zenbefen.android.factory.bean.ShortVideo4ThemeBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modshortvideostyle4.R;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

public class ShortVideo4ThemeDialog extends Dialog {

    private ImageView ivClose;
    private RecyclerView recyclerView;
    private OnDialogDismiss listener;
    private ModShortVideo4ThemeAdapter themeAdapter;
    private ArrayList<ShortVideo4ThemeBean> themeList;

    public ShortVideo4ThemeDialog(Context context) {
        super(context, R.style.bottom_menu);
        setContentView(R.layout.short_video4_theme_dialog);
        // Outside touches do not close the dialog, so the close icon is the path that dismisses it
        // and notifies the listener.
        setCanceledOnTouchOutside(false);
        initView(context);
        initListener();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = Variable.WIDTH;
        // Integer maths scales the height to 295/667 of Variable.HEIGHT; a HEIGHT of 1334 gives
        // 1334 * 295 = 393530, and 393530 / 667 = 590.
        lp.height = Variable.HEIGHT * 295 / 667;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottomAnim);
        window.setBackgroundDrawableResource(R.drawable.short_video4_dialog_bg);
    }


    /**
     * Always returns a new list, keeping the original order; it is empty when nothing is selected
     * or when initDialog received no data.
     */
    public ArrayList<ShortVideo4ThemeBean> getSelectList() {
        ArrayList<ShortVideo4ThemeBean> list = new ArrayList<>();
        if (themeList != null && themeList.size() > 0) {
            for (int i = 0; i < themeList.size(); i++) {
                ShortVideo4ThemeBean bean = themeList.get(i);
                if (bean.isSelected()) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    private void initView(Context context) {
        ivClose = (ImageView) findViewById(R.id.theme_select_close);
        recyclerView = (RecyclerView) findViewById(R.id.theme_select_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        themeAdapter = new ModShortVideo4ThemeAdapter(context);
        recyclerView.setAdapter(themeAdapter);
    }

    private void initListener() {
        ivClose.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                dismiss();
                // The listener comes from initDialog, which must run before the close icon is
                // tapped.
                listener.onDismiss();
            }
        });
    }

    public void initDialog(ArrayList<ShortVideo4ThemeBean> themeList, OnDialogDismiss listener) {
        this.listener = listener;
        this.themeList = themeList;
        // Clearing first keeps repeated calls from stacking items. A null or empty list leaves the
        // adapter empty, but that list is still stored for getSelectList.
        themeAdapter.clearData();
        if (themeList != null && themeList.size() > 0) {
           themeAdapter.appendData(themeList);
        }
    }

    public interface OnDialogDismiss {

        void onDismiss();
    }

}
