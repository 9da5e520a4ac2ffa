/*
 * List-style adapter behind a post's multi-image grid. Each cell is a square thumbnail one third
 * of the screen width after a 97dp deduction. Tapping any cell opens ImageViewer with every image
 * URL and the tapped index. Cells are reused through convertView with a tag-held ViewHolder.
 * Moments2MessageItemViewAdapter creates it with two or more pictures.
 */
package com.zenbefen.android.factory.adpter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MomentsStyle2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

public class Moments2PicsAdapter extends DataListAdapter {
    private Context mContext;
    private String sign;
    private AbsListView.LayoutParams itemPar;
    private int width;

    private ArrayList<IndexPicBean> pics;

    public Moments2PicsAdapter(Context context, String sign, ArrayList<IndexPicBean> pics) {
        this.mContext = context;
        this.sign = sign;
        // This gives three equal columns. For example, if WIDTH is 1080 and toDip(97) is 291, each
        // side is (1080-291)/3 = 263.
        this.width = (Variable.WIDTH - Util.toDip(97)) / 3;
        this.itemPar = new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT);
        this.pics = pics;
    }

    @Override
    public int getCount() {
        // pics must be non-null, or this throws.
        return pics.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder holder;
        // A cell is inflated and given its square size only when no recycled view is offered. A
        // reused view keeps the size it already has.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.moments2_pic_layout, null);
            holder.img = (ImageView) view.findViewById(R.id.moments_pic);
            holder.img.getLayoutParams().width = width;
            holder.img.getLayoutParams().height = width;
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        IndexPicBean indexPicBean = pics.get(position);

        MomentsStyle2Util.loadImage(mContext, indexPicBean, holder.img,
                width, width,0);
        // A new listener replaces any earlier one on a recycled cell, so the captured position
        // always matches this binding. Example: tapping the third of four images sends four URLs
        // with position 2.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<String> urls = new ArrayList<>();
                for (int i = 0; i < pics.size(); i++) {
                    urls.add(pics.get(i).getUrl());
                }
                String[] data = new String[urls.size()];
                urls.toArray(data);

                Bundle bundle = new Bundle();
                bundle.putSerializable("urls", data);
                bundle.putInt("position", position);

                Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null),
                        "", "", bundle);
            }
        });

        return view;
    }

    /**
     * Caches the ImageView so findViewById runs once per inflated cell.
     */
    class ViewHolder {
        ImageView img;
    }

}
