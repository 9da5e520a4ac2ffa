/*
 * Shows theatre entries in a list. A bean flagged as a header is drawn as a section title, and any
 * other bean is drawn as a card with a cover, a title, an episode count and an optional brief. The
 * cover size is computed once in the constructor from the screen width and is applied to each
 * card's layout params before the image loads. Tapping a card opens the detail for that bean
 * through Theatre1DataUtil, using the adapter's sign.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.TheatreBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modtheatrestyle1.R;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.Theatre1DataUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.SizeUtils;

public class Theatre1ListAdapter extends BaseSimpleSmartRecyclerAdapter<TheatreBean, RVBaseViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private final Context mContext;
    private final String sign;
    private final int picWidth;
    private final int picHeight;
    /**
     * When true, cards show the brief text; when false, the brief view is hidden.
     */
    private boolean showBrief;

    public Theatre1ListAdapter(Context context, String sign) {
        this(context, sign, false);
    }

    public Theatre1ListAdapter(Context context, String sign, boolean showBrief) {
        super(context);
        this.mContext = context;
        this.sign = sign;
        this.showBrief = showBrief;
        // Half of the screen width left after 24dp and 6dp are removed, with picHeight kept at a
        // 172:96 ratio. Example: with WIDTH 1080 and a density of 3, the width is (1080 - 72 - 18)
        // / 2 = 495, and integer division gives a height of 495 * 96 / 172 = 276.
        picWidth = (Variable.WIDTH - SizeUtils.dp2px(24f) - SizeUtils.dp2px(6f)) / 2;
        picHeight = picWidth * 96 / 172;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean hasFooter) {
        int layoutId = R.layout.theatre1_list_item;
        // The header view type selects the section-title layout; every other type uses the card
        // layout.
        if (viewType == TYPE_HEADER) {
            layoutId = R.layout.theatre1_list_section_title;
        }
        View view = LayoutInflater.from(mContext).inflate(layoutId, null);
        return new RVBaseViewHolder(view);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // The view type comes from the bean's header flag, so onBindViewHolder's own isHeader
        // check picks the branch that matches the inflated layout.
        if (items.get(position).isHeader()) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean hasFooter) {
        final TheatreBean bean = items.get(position);
        if (bean.isHeader()) {
            holder.setTextView(R.id.section_title, bean.getTitle());
        } else {
            ImageView imgIndexPic = holder.retrieveView(R.id.style1_list_indexpic);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgIndexPic.getLayoutParams();
            // Sizes the cover view to the computed width and height so that it matches the size
            // requested from the image loader below.
            params.width = picWidth;
            params.height = picHeight;
            ImageLoaderUtil.loadingImg(mContext, bean.getImage(), imgIndexPic, picWidth, picHeight);
            holder.setTextView(R.id.style1_list_title, bean.getTitle());
            // The count text uses num with 集全 appended if num is set, and otherwise episodeDesc;
            // when both are empty, this step leaves the text unchanged.
            if (!TextUtils.isEmpty(bean.getNum())) {
                holder.setTextView(R.id.tv_drama_series_count, bean.getNum() + "集全");
            } else if (!TextUtils.isEmpty(bean.getEpisodeDesc())) {
                holder.setTextView(R.id.tv_drama_series_count, bean.getEpisodeDesc());
            }
            // The brief is set and shown only when showBrief is true; otherwise its view is
            // removed from layout with GONE.
            if (showBrief) {
                holder.setTextView(R.id.style1_list_brief, bean.getBrief());
                holder.setVisibility(R.id.style1_list_brief, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.style1_list_brief, View.GONE);
            }
            holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View view) {
                    // The bean was captured when the row was bound, so the tap opens the entry
                    // that row was showing at that time.
                    Theatre1DataUtil.goToDetail(mContext, sign, bean);
                }
            });
        }
    }
}
