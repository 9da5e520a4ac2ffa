/*
 * Shows forum names as selectable chips and keeps a single-selection flag on the beans. The
 * constructor sets default colors, and setColorConfig can replace them from a string map.
 * appendData and clearData edit the list, and setSelect marks the bean whose id matches and clears
 * all the others. Binding styles each chip from its bean's flag through setIsSelect. A tap selects
 * that bean and posts a select_forum event under the adapter's sign through EventUtil.
 */
package com.zenbefen.android.factory.adpter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.Moments2ForumListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Moments2ForumListAdapter extends RecyclerView.Adapter<Moments2ForumListAdapter.ViewHolder> {

    private Context mContext;
    private String sign;

    private List<Moments2ForumListBean> items = new ArrayList<>();

    private int borderColor;
    private int titleNorColor;
    private int titleSelectedColor;
    private int bgNorColor;
    private int bgSelectedColor;

    public Moments2ForumListAdapter(Context mContext, String sign) {
        this.mContext = mContext;
        this.sign = sign;
        // Defaults are grey text on a transparent chip with a light border when unselected, and
        // white text on the main color when selected; bgSelectedColor copies Variable.MAIN_COLOR
        // once, at construction.
        titleNorColor = Color.parseColor("#666666");
        titleSelectedColor = Color.parseColor("#FFFFFF");
        bgNorColor = Color.TRANSPARENT;
        bgSelectedColor = Variable.MAIN_COLOR;
        borderColor = Color.parseColor("#D6D6D6");

    }

    public void setColorConfig(HashMap<String, String> mColorConfigMap) {
        // A null or empty map keeps the defaults; any non-empty map overwrites all five colors
        // with whatever ColorUtil.getColor returns for each key's value, missing keys included.
        if (mColorConfigMap != null && mColorConfigMap.size() > 0) {
            String forumItemBorderColor = mColorConfigMap.get("forumItemBorderColor");
            String forumItemTextColor = mColorConfigMap.get("forumItemTextColor");
            String forumItemSelectedTextColor = mColorConfigMap.get("forumItemSelectedTextColor");
            String forumItemBgColor = mColorConfigMap.get("forumItemBgColor");
            String forumItemSelectedBgColor = mColorConfigMap.get("forumItemSelectedBgColor");

            borderColor = ColorUtil.getColor(forumItemBorderColor);
            titleNorColor = ColorUtil.getColor(forumItemTextColor);
            titleSelectedColor = ColorUtil.getColor(forumItemSelectedTextColor);
            bgNorColor = ColorUtil.getColor(forumItemBgColor);
            bgSelectedColor = ColorUtil.getColor(forumItemSelectedBgColor);
        }
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setSelect(String id){
        // An empty id changes nothing, so the current selection stays.
        if (TextUtils.isEmpty(id)){
            return;
        }
        if (items != null && items.size() > 0){
            for (int i = 0; i < items.size(); i++) {
                Moments2ForumListBean bean = items.get(i);
                // Every bean's flag is rewritten, so only beans with a matching id stay selected;
                // if several beans share that id, all of them are selected.
                bean.setSelect(TextUtils.equals(bean.getId(),id));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The raw List is not checked, so its elements must be Moments2ForumListBean or binding throws
     * ClassCastException.
     */
    public void appendData(List data) {
        if (data == null) {
            return;
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.moments2_forum_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        Moments2ForumListBean bean = items.get(position);

        Util.setText(holder.txt_name, bean.getTitle());
        setIsSelect(bean.isSelect(), holder);

        holder.rootView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The bean is read again at click time, using the position captured when the row
                // was bound.
                Moments2ForumListBean bean = items.get(position);
                setSelect(bean.getId());
                // Listeners registered on EventUtil under this sign get the selected bean only
                // after the selection flags have been updated.
                EventUtil.getInstance().post(sign,"select_forum",bean);
            }
        });
    }

    /**
     * Selected chips get a filled background with 2dp corners; unselected chips get bgNorColor
     * plus a 1dp border in borderColor.
     */
    private void setIsSelect(boolean isSelect, ViewHolder holder) {
        if (isSelect) {
            holder.txt_name.setTextColor(titleSelectedColor);
            holder.txt_name.setBackground(ShapeUtil.getDrawable(SizeUtils.dp2px(2),bgSelectedColor));
        } else {
            holder.txt_name.setTextColor(titleNorColor);
            holder.txt_name.setBackground(ShapeUtil.getDrawable(SizeUtils.dp2px(2),bgNorColor,SizeUtils.dp2px(1),borderColor));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView txt_name;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }

}
