/*
 * Supplies grid cells for a list of community people, each showing a round avatar over the user's
 * name. The avatar side is computed once in the constructor and used both to size the image view
 * and to request the image at that size. Tapping an avatar opens that user's home page through
 * CommunityStyle1Util.goToHomePage, passing the stored sign and a bundle holding the user id.
 * Cells are recycled, with their child views kept in a holder stored as the view's tag.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CommunityPeopleBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.modcommunitystyle1.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.CommunityStyle1Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

public class CommunityManagerAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CommunityPeopleBean> list = new ArrayList<>();
    /**
     * Avatar side in pixels, one eighth of Variable.WIDTH; for example a width of 1080 gives 135.
     */
    private int real_size;
    private String sign;

    public CommunityManagerAdapter(String sign, Context mContext, ArrayList<CommunityPeopleBean> list) {
        this.mContext = mContext;
        this.sign = sign;
        this.list = list;
        real_size = (int) (Variable.WIDTH * 0.125);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.community_notice_gridview_item, null);

            holder.gridview_item_rl = (RelativeLayout) convertView.findViewById(R.id.gridview_item_rl);
            holder.gridview_item_rl.setBackgroundColor(Color.WHITE);

            holder.gridview_item_civ = (CircleImageView) convertView.findViewById(R.id.gridview_item_civ);
            // The size is applied only when a cell is first inflated; recycled cells keep it
            // because real_size never changes after construction.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.gridview_item_civ.getLayoutParams();
            params.height = real_size;
            params.width = real_size;
            holder.gridview_item_civ.setLayoutParams(params);

            holder.gridview_item_tv = (TextView) convertView.findViewById(R.id.gridview_item_tv);

            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        // Declared final so the click listener below captures the bean for this position rather
        // than reading the list later.
        final CommunityPeopleBean bean = list.get(position);

        // Requests the avatar at the same square size as the view, showing the default user
        // drawable as placeholder.
        CommunityStyle1Util.loadImage(mContext, bean.getAvatar(), holder.gridview_item_civ, real_size, real_size, R.drawable.community_default_user_2x);

        holder.gridview_item_tv.setText(bean.getUser_name());
        // A new listener is set on every bind, so a recycled cell opens the user it now shows, not
        // the one it showed before.
        holder.gridview_item_civ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", bean.getUser_id());
                CommunityStyle1Util.goToHomePage(mContext, sign, bundle);
            }
        });
        return convertView;
    }

    class GridViewHolder {
        RelativeLayout gridview_item_rl;
        CircleImageView gridview_item_civ;
        TextView gridview_item_tv;
    }

}
