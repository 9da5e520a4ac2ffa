/*
 * A bottom-anchored dialog that shows sort options as tappable text chips in a FlexboxLayout and
 * keeps a single selection. initDialog rebuilds the chips and tags each one with its index. A tap
 * passes that index to setSelected, which records the matching bean for getSelectedSort and
 * restyles every chip. The chip list sortViews and sortList must stay aligned by index for that
 * lookup to work.
 */
package com.zenbefen.android.factory.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.zenbefen.android.factory.bean.ShortVideo4SortBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modshortvideostyle4.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;

public class ShortVideo4TopicsDialog extends Dialog {
    private ImageView ivClose;
    private FlexboxLayout flexLayout;
    private Context mContext;
    private ArrayList<TextView> sortViews;
    private ShortVideo4SortBean selectedSort;
    private OnDialogDismiss listener;
    private ArrayList<ShortVideo4SortBean> sortList;

    public ShortVideo4TopicsDialog(Context context) {
        super(context, R.style.bottom_menu);
        setContentView(R.layout.short_video4_topics_dialog);
        setCanceledOnTouchOutside(false);
        initView();
        initListener();
        // The context is stored after initView and initListener because neither of them uses it;
        // initDialog needs it to build the chips.
        mContext = context;
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = Variable.WIDTH;
        // Height is 186/667 of Variable.HEIGHT in integer maths; a HEIGHT of 1334 gives 248124 /
        // 667 = 372.
        lp.height = Variable.HEIGHT * 186 / 667;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottomAnim);
        window.setBackgroundDrawableResource(R.drawable.short_video4_dialog_bg);
    }

    private void initView() {
        ivClose = (ImageView) findViewById(R.id.topics_select_close);
        flexLayout = (FlexboxLayout) findViewById(R.id.topics_select_list);
    }

    private void initListener() {
        ivClose.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                dismiss();
                listener.onDismiss();
            }
        });
    }



    public ShortVideo4SortBean getSelectedSort(){
        return selectedSort;
    }

    public void initDialog(ArrayList<ShortVideo4SortBean> sortList, OnDialogDismiss listener) {
        this.listener = listener;
        // sortViews is created lazily and cleared together with the flex children, so its
        // positions always match the chip tags.
        if (sortViews == null) {
            sortViews = new ArrayList<>();
        }
        if (flexLayout.getChildCount() > 0) {
            flexLayout.removeAllViews();
            sortViews.clear();
        }
        // sortList is replaced only for a non-empty list; an empty or null list removes the chips
        // but keeps the old list. selectedSort is not reset here, so an earlier choice is still
        // returned until a new chip is tapped.
        if (sortList != null && sortList.size() > 0) {
            this.sortList = sortList;
            for (int i = 0; i < sortList.size(); i++) {
                ShortVideo4SortBean details = sortList.get(i);
                TextView tvTopic = Util.getNewTextView(mContext);
                tvTopic.setText(details.getName());
                tvTopic.setTextSize(13);
                // The index tag is what setSelected uses to look up both the bean in sortList and
                // the chip in sortViews.
                tvTopic.setTag(i);
                tvTopic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null) {
                            setSelected((int) v.getTag());
                        }
                    }
                });
                tvTopic.setPadding(SizeUtils.dp2px(8), SizeUtils.dp2px(4), SizeUtils.dp2px(8), SizeUtils.dp2px(4));
                tvTopic.setTextColor(ContextCompat.getColor(mContext, R.color.short_video4_topic_normal));
                tvTopic.setBackgroundResource(R.drawable.short_video4_bg_topic_normal);
                FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT,
                        SizeUtils.dp2px(24));
                int margin = SizeUtils.dp2px(10);
                // Margins are 10dp on the left, right and bottom with none on top, so wrapped rows
                // are spaced by the bottom margin alone.
                lp.setMargins(margin, 0, margin, margin);
                sortViews.add(tvTopic);
                flexLayout.addView(tvTopic, lp);
            }
        }
    }

    private void setSelected(int tag) {
        // Ignores tags past the end of the stored list, which could happen if the chips and
        // sortList ever fell out of step.
        if (tag >= sortList.size())
            return;
        selectedSort = sortList.get(tag);
        // Every chip is restyled on each tap; with three chips, tapping tag 1 gives chip 1 the
        // selected colour and background and resets chips 0 and 2 to normal.
        for (int i = 0; i < sortViews.size(); i++) {
            TextView tv = sortViews.get(i);
            if (tag == i) {
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.short_video4_topic_selected));
                tv.setBackgroundResource(R.drawable.short_video4_bg_topic_selected);
            } else {
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.short_video4_topic_normal));
                tv.setBackgroundResource(R.drawable.short_video4_bg_topic_normal);
            }
        }
    }

    public interface OnDialogDismiss {

        void onDismiss();
    }

}
