/*
 * Shows a list of short videos. Display switches and the API map are read once from the module
 * configuration in the constructor. Each row shows a cover sized from the screen width, a title,
 * an optional click count, an optional "@user" source and a publish time. A row click hands the
 * position and the whole items list to OnItemClickListener. When deleting is enabled, a delete
 * button opens a confirm dialog whose OK calls the video_delete API. After any successful HTTP
 * reply, a "refreshAfterDelVideo" event is posted under sign.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.ShortVideo4Bean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modshortvideostyle4.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class ModShortVideo4Adapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    private boolean isCloud;
    private boolean listShowSource;
    private int listStyle;// 布局样式
    private boolean hideClickNum;
    private OnItemClickListener listener;
    private boolean isShowDeleteBtn;
    /**
     * Parsed from the "api" entry of the module data. It is null when no module data is given.
     */
    private final Map<String, String> api_data;
    private final String sign;

    protected DataRequestUtil mDataRequestUtil;

    public ModShortVideo4Adapter(Map<String, String> module_data, Context mContext, String sign, boolean isShowDeleteBtn) {
        super(mContext);
        api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
        this.sign = sign;
        // Defaults when a key is absent: "" for isCloud and hideClickNum, "0" for listShowSource,
        // and 0 for listStyle.
        this.isCloud = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isCloud", ""));
        this.hideClickNum = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/hideClickNum", ""));
        this.listShowSource = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/listShowSource", "0"));
        this.listStyle = ConfigureUtils.getMultiNum(module_data, "attrs/listStyle", 0);
        this.isShowDeleteBtn = isShowDeleteBtn;
        mDataRequestUtil = DataRequestUtil.getInstance(mContext);
    }

    @Override
    public int getAdapterItemCount() {
        if (items.size() == 0) {
            return 0;
        }
        return items.size();
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // listStyle 0 and any value other than 1 use short_video4_list_item_1. Only 1 selects
        // short_video4_list_item_2.
        int layoutRes = R.layout.short_video4_list_item_1;
        switch (listStyle) {
            case 0:
                layoutRes = R.layout.short_video4_list_item_1;
                break;
            case 1:
                layoutRes = R.layout.short_video4_list_item_2;
                break;
            default:
                break;

        }
        View itemView = LayoutInflater.from(mContext).inflate(layoutRes, parent, false);
        return getViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        // The cast requires every entry in items to be a ShortVideo4Bean.
        final ShortVideo4Bean bean = (ShortVideo4Bean) items.get(position);

        // Cover width is half the screen width less a 9 dp gap, and height is 1.04 times that.
        // With Variable.WIDTH 1080 and dip2px(9) giving 27, width is 1053/2 = 526 and height is
        // (int) 547.04 = 547.
        int width = (Variable.WIDTH - Util.dip2px(9)) / 2;
        int height = (int) (width * 1.04);

        ImageView pic = holder.itemView.findViewById(R.id.short_video4_pic);
        ImageView delete = holder.itemView.findViewById(R.id.short_video4_delete);
        TextView title = holder.itemView.findViewById(R.id.short_video4_title);
        TextView time = holder.itemView.findViewById(R.id.short_video4_time);
        TextView click = holder.itemView.findViewById(R.id.short_video4_click);
        ImageView clickIcon = holder.itemView.findViewById(R.id.short_video4_click_icon);
        TextView username = holder.itemView.findViewById(R.id.short_video4_source);
        title.setText(bean.getTitle());
        // The count and its icon are hidden or shown together. Both branches set visibility
        // because holders are recycled.
        if (hideClickNum) {
            Util.setVisibility(click, View.GONE);
            Util.setVisibility(clickIcon, View.GONE);
        } else {
            Util.setVisibility(click, View.VISIBLE);
            Util.setVisibility(clickIcon, View.VISIBLE);
            click.setText(bean.getClick_num());
        }

        // When shown, the user name gets an "@" prefix.
        if (listShowSource) {
            Util.setText(username, "@" + bean.getUserName());
            Util.setVisibility(username, View.VISIBLE);
        } else {
            Util.setVisibility(username, View.GONE);
        }

        // Uses publish_time_stamp when it is non-empty and update_time otherwise. The value is
        // read as seconds and multiplied by 1000 for milliseconds, so "120" becomes 120000.
        time.setText(DataConvertUtil.standard_MixDetail((ConvertUtils.toLong(!TextUtils.isEmpty(bean.getPublish_time_stamp()) ? bean.getPublish_time_stamp() : bean.getUpdate_time())) * 1000));
        // Loads the cover at the computed size so the image fits the cell.
        ImageLoaderUtil.loadingImg(mContext, bean.getIndexPic(), pic, width, height);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set through setOnItemClickListener before rows are clicked.
                listener.onItemClickListener(position, items);
            }
        });
        // The delete listener is attached on every row; this flag only controls whether the button
        // is visible.
        Util.setVisibility(delete, isShowDeleteBtn ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View paramView) {
                showDeleteDialog(bean);
            }
        });
    }


    /**
     * The dialog cannot be dismissed by cancelling. Only OK starts the delete, and the cancel
     * button has no listener.
     */
    private void showDeleteDialog(final ShortVideo4Bean bean) {
        CustomDialog customDialog = new CustomDialog(mContext);
        customDialog.setDialogCancleable(false);
        customDialog.setTitle("提示", 17);
        customDialog.setMessage("确定删除该视频？", 15);
        customDialog.addButton(Util.getString(R.string.ok_label), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteVideo(bean);

            }
        });
        customDialog.addButton(Util.getString(R.string.cancle), null);
        customDialog.show();
    }

    private void deleteVideo(ShortVideo4Bean bean) {
        // The id is appended with "&", so the configured video_delete URL must already contain a
        // query string.
        String url = ConfigureUtils.getUrl(api_data, "video_delete") + "&id=" + bean.getId();
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // An error_code of "0" counts as success. Any other value, or a reply that
                    // fails to parse, shows the failure toast.
                    if (TextUtils.equals("0", JsonUtil.parseJsonBykey(object, "error_code"))) {
                        ToastUtil.showToast(mContext, Util.getString(R.string.short_video_delete_success));
                    } else {
                        ToastUtil.showToast(mContext, Util.getString(R.string.short_video_delete_fail));
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mContext, Util.getString(R.string.short_video_delete_fail));
                }
                // Posted after every successful HTTP reply, whether or not the server reported
                // success. The error callback only shows a toast.
                EventUtil.getInstance().post(sign, "refreshAfterDelVideo", null);//通知刷新
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String result) {
                ToastUtil.showToast(mContext, Util.getString(R.string.short_video_delete_fail));
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the clicked position and the adapter's complete item list.
         */
        void onItemClickListener(int position, ArrayList items);
    }


}
