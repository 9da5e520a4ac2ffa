/*
 * Binds a channel's programme schedule into a list, styling each row by whether it is live,
 * selected, upcoming or already aired, and lets upcoming programmes be booked as calendar
 * reminders. Binding reads the inherited selected position and each PlayBean. Upcoming rows get a
 * booking label from showAppointTag, whose click either sends the user to log in or calls order.
 * order asks for calendar permissions, then toggles the booking through AppointmentUtil, updating
 * the label and showing a toast only when that call succeeds. Row clicks are reported by position
 * to the listener set with setOnItemClickListener.
 */
package com.zenbefen.android.factory.adapter;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modmixmediastyle18.R;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.AppointmentUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.rom.PermissionUtil;

import java.util.Map;

public class MixMedia18DetailProgramAdapter extends BaseSimpleSmartRecyclerAdapter<PlayBean, RVBaseViewHolder> {
    /**
     * Module uniqueid, used as the module id of each booking and when starting login.
     */
    private String sign;
    private Map<String, String> module_data;
    private OnItemClickListener onItemClickListener;
    private int buttonColor;

    public MixMedia18DetailProgramAdapter(Context mContext, Map<String, String> module_data) {
        super(mContext);
        this.module_data = module_data;
        sign = module_data.get("uniqueid");
        // Accent colour for live or selected rows, time labels and the booking label, falling back
        // to #33B0FF when the module sets none.
        buttonColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#33B0FF");
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflating with a null parent drops the layout attributes of the item's root element.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.mixmedia18_program_list_item, null);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final PlayBean bean = items.get(position);
        holder.setTextView(R.id.item_name, bean.getTitle());
        // Shows the first five characters of the start time, so "08:30:00" becomes "08:30"; a
        // start time shorter than five characters throws.
        holder.setTextView(R.id.item_time, bean.getStime().substring(0, 5));
        holder.setTexColor(R.id.item_time, buttonColor);
        holder.setTexColor(R.id.item_order_iv, buttonColor);
        // Date and start time are joined into the "yyyy-MM-dd HH:mm" shape that both the upcoming
        // check and the booking timestamp parse.
        final String startTime = bean.getDates() + " " + bean.getStart_time();
        // Each row is first reset to a default background, the replay label and an unclickable
        // booking label, because recycled holders keep the state of the row bound before. Without
        // clearing the listener, an old booking click would still fire on a live or aired row.
        holder.retrieveView(R.id.item_view).setBackgroundResource(R.drawable.media18_program_oval3);
        holder.setTextView(R.id.item_review_iv, "回看");
        holder.retrieveView(R.id.item_order_iv).setOnClickListener(null);
        holder.retrieveView(R.id.item_order_iv).setClickable(false);

        // A live programme keeps the accent colour whether or not it is selected. The selected
        // live row swaps the label for the listening icon, and the others show the live-now text.
        if ("1".equals(bean.getZhi_play())) {
            holder.setTexColor(R.id.item_name, buttonColor);
            holder.setTexColor(R.id.item_time, buttonColor);
            holder.setVisibiity(R.id.item_review_iv, false);
            if (selected == position) {
                holder.setVisibiity(R.id.item_order_iv, false);
                holder.setVisibiity(R.id.item_listen_iv, true);
            } else {
                holder.setTextView(R.id.item_order_iv, "直播中");
                holder.setVisibiity(R.id.item_listen_iv, false);
            }
            holder.retrieveView(R.id.item_view).setBackground(ShapeUtil.getDrawable(Util.dip2px(3), buttonColor));
        } else if (selected == position) {
            holder.setTexColor(R.id.item_time, buttonColor);
            holder.setTexColor(R.id.item_name, buttonColor);
            holder.setVisibiity(R.id.item_review_iv, false);
            holder.setVisibiity(R.id.item_listen_iv, true);
            holder.setVisibiity(R.id.item_order_iv, false);
            holder.retrieveView(R.id.item_view).setBackground(ShapeUtil.getDrawable(Util.dip2px(3), buttonColor));
        } else {
            // Despite its name, endTime1 holds the programme's start time reformatted; comparing
            // it with the current minute chooses between the upcoming branch and the aired branch.
            String endTime1 = DataConvertUtil.formatTime(startTime, "yyyy-MM-dd HH:mm");
            String nowTime = DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm");
            boolean look = DataConvertUtil.compareTime(endTime1, nowTime, "yyyy-MM-dd HH:mm");
            if (look) {//未开播显示订阅
                holder.setTexColor(R.id.item_time, 0xffababab);
                holder.setTexColor(R.id.item_name, 0xffababab);
                holder.setVisibiity(R.id.item_review_iv, false);
                holder.setVisibiity(R.id.item_listen_iv, false);
                holder.setVisibiity(R.id.item_order_iv, true);
                // Only upcoming rows get the booking listener and label.
                showAppointTag((TextView) holder.retrieveView(R.id.item_order_iv), bean, startTime);
            } else {//已播显示回看
                // An aired programme with display "0" stays greyed out, and any other value gets
                // dark text; both show the replay label.
                if ("0".equals(bean.getDisplay())) {
                    holder.setTexColor(R.id.item_time, 0xffababab);
                    holder.setTexColor(R.id.item_name, 0xffababab);
                } else {
                    holder.setTexColor(R.id.item_time, 0xff222222);
                    holder.setTexColor(R.id.item_name, 0xff222222);
                }
                holder.setVisibiity(R.id.item_review_iv, true);
                holder.setVisibiity(R.id.item_listen_iv, false);
                holder.setVisibiity(R.id.item_order_iv, false);
            }
        }

        // Reports the position captured at bind time, so the listener gets the index as of the
        // last bind.
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.setOnItemClickListener(position);
                }
            }
        });
    }

    /**
     * Builds the FavorBean that identifies this booking from the programme id, title, channel
     * name, stream URL, module id and the start time as a timestamp. It then labels the view
     * booked or not by asking AppointmentUtil whether that bean is already stored. The same bean
     * is reused on click, so the lookup and the toggle see the same key.
     */
    private void showAppointTag(final TextView orderImg, final PlayBean bean, String startTime) {
        final FavorBean favorBean = new FavorBean();
        favorBean.setData_id(bean.getId());
        favorBean.setTitle(bean.getTitle());
        favorBean.setModule_id(sign);
        favorBean.setBrief(bean.getChannel_name());
        favorBean.setContent_url(bean.getM3u8());
        favorBean.setUpdate_time(String.valueOf(DataConvertUtil.stringToTimestamp(startTime, "yyyy-MM-dd HH:mm")));
        orderImg.setText(AppointmentUtil.isOrder(mContext, favorBean) ? "已预约" : "预约");

        orderImg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // With no user token the user is sent to log in first. On success every row is
                // rebound so booking labels are rebuilt, and the user has to tap again to book.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, mContext.getClass().getName(), new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    order(favorBean, orderImg, bean);
                }
            }
        });
    }

    /**
     * 订阅提醒
     */
    private void order(final FavorBean favorBean, final TextView orderImg, final PlayBean bean) {
        ((BaseActivity) mContext).requestPermission(9, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, new PermissionUtil.IPermissionCallBack() {
            // Reached once the calendar permissions are granted; mContext must be a BaseActivity
            // for the request, or the cast throws. A booked programme is cancelled and any other
            // is booked. The label and toast change only when AppointmentUtil reports success, so
            // a failed call leaves the label as it was.
            @Override
            public void permissionsGranted() {
                if (AppointmentUtil.isOrder(mContext, favorBean)) {
                    if (AppointmentUtil.cancelOrder(mContext, sign, favorBean)) {
                        orderImg.setText("预约");
                        ToastUtil.showToast(mContext, "取消预约节目：" + bean.getTitle());
                    }
                } else {
                    if (AppointmentUtil.setOrder(mContext, sign, favorBean)) {
                        orderImg.setText("已预约");
                        ToastUtil.showToast(mContext, "预约节目：" + bean.getTitle());
                    }
                }
            }

            // When permission is refused nothing is booked; a toast asks for calendar access.
            @Override
            public void permissionsDenied() {
                ToastUtil.showToast(mContext, "需要开启日历权限，才能预约节目");
            }
        });
    }
}
