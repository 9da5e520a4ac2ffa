/*
 * Binds one Mix12Bean into a card with an optional header (title and 18-dip icon), a horizontal
 * RecyclerView of comment entries and an optional more button. setParams reads three switches from
 * module_data, assignView builds the list and its adapter once, and setData applies the switches
 * on every bind; setListener wires the title click. The switch fields start as false and are only
 * set in setParams, so it has to run before a bean is bound for the attributes to have any effect.
 */
package com.zenbefen.android.factory.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zenbefen.android.factory.adapter.ModMixListStyle12CommentAdapter;
import com.zenbefen.android.factory.bean.Mix12Bean;
import com.zenbefen.android.factory.interfaces.OnItemRemoveListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixliststyle12.R;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;

public class ModMixListStyle12UI5 extends ModMixListStyle12BaseUI {
    private RecyclerView recyclerView;
    private ModMixListStyle12CommentAdapter mAdapter;
    /**
     * Each flag stays false until setParams reads it; setData checks the header and more-button
     * flags, and the title click checks the jump flag.
     */
    private boolean titleSupportJumpDetail,isShowMoreButton,isHiddenHeader;

    public ModMixListStyle12UI5(Context mContext, ViewGroup view) {
        super(mContext, LayoutInflater.from(mContext).inflate(R.layout.mix12_ui5, view, false));
    }

    @Override
    public void setParams(String relation_mod_id) {
        super.setParams(relation_mod_id);
        // All three flags are read from module_data under its attrs/ path, each passed "0" as the
        // third argument.
        titleSupportJumpDetail = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data,"attrs/titleSupportJumpDetail","0"));
        isShowMoreButton = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data,"attrs/isShowMoreButton","0"));
        isHiddenHeader = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data,"attrs/isHiddenHeader","0"));
    }

    @Override
    public void assignView() {
        recyclerView = retrieveView(R.id.comment_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();

        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // The adapter is created once here; later binds only hand it a new list through setData.
        mAdapter = new ModMixListStyle12CommentAdapter(mContext, relation_vod_module_sign, ConfigureUtils.getModuleData(sign));
        // Stable ids are switched on before setAdapter, because RecyclerView refuses this change
        // once the adapter has observers registered.
        mAdapter.setHasStableIds(true);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // For a view that is being removed this can be NO_POSITION (-1), which falls
                // through to the plain 5dp left gap.
                int position = parent.getChildAdapterPosition(view);

                // Example with four entries: position 0 gets 15dp on the left, positions 1 and 2
                // get 5dp, and position 3 gets 5dp left plus 15dp right. A single entry only takes
                // the first branch, so it gets no right gap.
                if (position == 0) {
                    outRect.left = SizeUtils.dp2px(15);
                } else {
                    if(position == (parent.getAdapter().getItemCount()-1)){
                        outRect.left = SizeUtils.dp2px(5);
                        outRect.right = SizeUtils.dp2px(15);
                    }else{
                        outRect.left = SizeUtils.dp2px(5);
                    }
                }
            }
        });
    }

    @Override
    public void setData(Mix12Bean bean, int position) {
        this.itemBean = bean;
        // The header is shown or hidden explicitly on every bind, so a view bound earlier with the
        // other setting is brought back in line.
        if (isHiddenHeader) {
            setVisibiity(R.id.comment_header,false);
        }else{
            setVisibiity(R.id.comment_header,true);
            setTextView(R.id.comment_title,bean.getTitle());
            setImageView(R.id.comment_icon,bean.getImgUrl(), Util.toDip(18),Util.toDip(18),R.drawable.transparence);
        }
        // The comment list is copied before it is shortened below, so the bean's own list stays whole.
        ArrayList<Mix12Bean> list = bean.getCommentList();
        // An empty comment list hides both the list and the more button, and the adapter keeps
        // whatever list it was given before.
        if(ListUtils.isEmpty(list)){
            setVisibiity(R.id.comment_recycler,false);
            setVisibiity(R.id.comment_more,false);
        }else{
            setVisibiity(R.id.comment_recycler,true);
            if(isShowMoreButton){
                setVisibiity(R.id.comment_more,true);
                // With the more button on, the last entry is taken as the button's link and
                // removed from a copy of the list, so binding the same bean again gives the same
                // result.
                Mix12Bean moreBean = list.get(list.size()-1);
                list = new ArrayList<>(list);
                list.remove(list.size()-1);
                // A new listener is set on every bind, so the button always opens the outlink of
                // the entry taken from the bean bound last.
                retrieveView(R.id.comment_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Go2Util.goTo(mContext,"",moreBean.getOutlink(),"",null);
                    }
                });
            }else{
                setVisibiity(R.id.comment_more,false);
            }
            // Example: four entries with the more button on leave three in the adapter. A single
            // entry leaves the adapter empty while the more button is still shown.
            mAdapter.setData(list);
        }
    }

    @Override
    public void setListener(OnItemRemoveListener removeListener) {
        // The listener is always attached, and the flag is read only when the title is clicked.
        setOnClickListener(R.id.comment_title, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (titleSupportJumpDetail) {
                    goDetail(false);
                }
            }
        });
    }
}
