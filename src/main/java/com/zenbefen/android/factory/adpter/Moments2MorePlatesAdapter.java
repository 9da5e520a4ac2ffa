/*
 * Shows forum plates (Moments2ForumListBean) as rows with an icon and a title. A tap on a row
 * reports the row's position to an optional OnSelectItem callback that the caller sets through
 * setOnSelectItem. Rows inflate the item layout and load the icon through the shared image loader
 * with a loading placeholder.
 */
package com.zenbefen.android.factory.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.Moments2ForumListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

public class Moments2MorePlatesAdapter extends BaseSimpleSmartRecyclerAdapter<Moments2ForumListBean, RVBaseViewHolder> {
    private Context mContext;
    private String sign;
    private OnSelectItem mOnSelectItem;

    public void setOnSelectItem(OnSelectItem mOnSelectItem) {
        this.mOnSelectItem = mOnSelectItem;
    }

    public Moments2MorePlatesAdapter(Context context, String sign) {
        super(context);
        this.mContext = context;
        this.sign = sign;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType, boolean isItem) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.moments2_view_item_4, null);
        return new RVBaseViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        // Rows bind only while the list is non-empty.
        if (items != null && items.size() > 0) {
            ImageView imageView = holder.retrieveView(R.id.item_icon);
            // getIndexpic() must be non-null for every plate, because getUrl is called on it
            // directly.
            ImageLoaderUtil.loadingImg(mContext, items.get(position).getIndexpic().getUrl(), imageView
                    , R.drawable.default_logo_loading_400);
            holder.setTextView(R.id.item_title, items.get(position).getTitle());
            holder.setOnClickListener(R.id.ll_item, new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // Without a callback set, taps are ignored.
                    if (mOnSelectItem != null) {
                        // getAdapterPosition is read at tap time, so it reflects moves after
                        // binding. It can be RecyclerView.NO_POSITION (-1) while the holder is
                        // being removed.
                        mOnSelectItem.onSelect(holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Implemented by the caller to receive the tapped plate's position within `items`.
     */
    public interface OnSelectItem {
        void onSelect(int position);
    }
}
