/*
 * Binds a list of programme entries (PlayBean) into rows, and each row shows one of four states:
 * live, selected for listening, upcoming with an appointment button, or past with a review icon.
 * onBindViewHolder picks the state from the live flag, the shared `selected` index and a time
 * comparison. Upcoming rows go through showAppointTag, which builds a FavorBean key and shows
 * whether it is already booked. Tapping that button sends a logged-out user to login, which
 * rebinds the list on success. Otherwise order() asks for calendar permission and then toggles the
 * booking through AppointmentUtil.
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
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.AppointmentUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.rom.PermissionUtil;

import java.util.Map;

public class MixMedia17ProgramAdapter extends BaseSimpleSmartRecyclerAdapter<PlayBean, RVBaseViewHolder> {
    private Map<String, String> module_data;
    private String sign;
    private OnItemClickListener onItemClickListener;
    private int buttonColor;

    /**
     * Reads the module id and the button colour once from the module config. Every row's highlight
     * colour comes from buttonColor, so a config change only shows in a new adapter.
     */
    public MixMedia17ProgramAdapter(Context context, Map<String, String> module_data) {
        super(context);
        this.module_data = module_data;
        // sign is the module's "uniqueid" entry. It is used as the FavorBean module id, in the
        // appointment calls and in the login request.
        sign = module_data.get("uniqueid");
        // The colour falls back to the given hex string when "attrs/button_backgroundcolor" is
        // absent from module_data.
        buttonColor = ConfigureUtils.getMultiColor(module_data,"attrs/button_backgroundcolor","#ef4850");//按钮的背景颜色
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener =onItemClickListener;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType, boolean isItem) {
        View convert = LayoutInflater.from(mContext).inflate(R.layout.mixmedia17_program_list_item, null);
        return new RVBaseViewHolder(convert);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        // Row position indexes straight into the base class's items list. The same final position
        // is captured by the row click below and reported to the listener.
        final PlayBean playBean =  items.get(position);
        holder.setTextView(R.id.item_name, playBean.getTitle());
        holder.setTextView(R.id.item_time, playBean.getStime());
        // The order label takes the button colour in every state, so the live tag and the
        // appointment tag share it.
        holder.setTexColor(R.id.item_order_iv, buttonColor);
        // Joins the date and start time into one "date time" string. The comparison below formats
        // it with "yyyy-MM-dd HH:mm", and showAppointTag uses it for the appointment timestamp.
        String updateTime = playBean.getDates() + " " + playBean.getStart_time();
        // Resets the background before branching, because rows are recycled. Only the live and
        // selected branches switch to the highlighted oval, and the other branches rely on this
        // default.
        holder.retrieveView(R.id.item_view).setBackgroundResource(R.drawable.media17_program_oval3);
        // A zhi_play value of "1" marks a live programme. This check comes first, so a live row
        // never shows the selected or upcoming look, even when it is the selected position.
        if ("1".equals(playBean.getZhi_play())) {//直播中
            holder.setTexColor(R.id.item_name, buttonColor);
            holder.setTexColor(R.id.item_time, buttonColor);
            holder.setVisibiity(R.id.item_review_iv, false);
            holder.setVisibiity(R.id.item_listen_iv, false);
            holder.setVisibiity(R.id.item_order_iv, true);
            holder.setTextView(R.id.item_order_iv, "直播中");
            // A recycled view may still carry the appointment click handler from showAppointTag.
            // It is removed so tapping the live tag does nothing.
            holder.retrieveView(R.id.item_order_iv).setOnClickListener(null);
            holder.retrieveView(R.id.item_order_iv).setClickable(false);
            holder.retrieveView(R.id.item_view).setBackgroundResource(R.drawable.media17_program_oval4);
        } else {
            // selected is inherited from the base adapter. The matching non-live row shows the
            // listen icon instead of the time-based state.
            if (selected == position) {
                holder.setTexColor(R.id.item_time, buttonColor);
                holder.setTexColor(R.id.item_name, buttonColor);
                holder.setVisibiity(R.id.item_review_iv, false);
                holder.setVisibiity(R.id.item_listen_iv, true);
                holder.setVisibiity(R.id.item_order_iv, false);
                holder.retrieveView(R.id.item_view).setBackgroundResource(R.drawable.media17_program_oval4);
            } else {
                // When compareTime returns true for the programme start against the current
                // minute, the row is treated as upcoming, as its comment notes. Both times use the
                // same "yyyy-MM-dd HH:mm" pattern, so they compare at minute precision.
                if (DataConvertUtil.compareTime(DataConvertUtil.formatTime(updateTime, "yyyy-MM-dd HH:mm"), DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")) {
                    //当年当前时间没到
                    holder.setTexColor(R.id.item_time, 0xffABABAB);
                    holder.setTexColor(R.id.item_name, 0xffABABAB);
                    holder.setVisibiity(R.id.item_review_iv, false);
                    holder.setVisibiity(R.id.item_listen_iv, false);
                    holder.setVisibiity(R.id.item_order_iv, true);
                    showAppointTag((TextView) holder.retrieveView(R.id.item_order_iv), playBean,updateTime);
                } else {
                    // Past programmes whose display field is "0" are greyed like upcoming ones.
                    // All other past programmes use dark text. Both cases still show the review
                    // icon.
                    if ("0".equals(playBean.getDisplay())) {
                        holder.setTexColor(R.id.item_time, 0xffABABAB);
                        holder.setTexColor(R.id.item_name, 0xffABABAB);
                    } else {
                        holder.setTexColor(R.id.item_time, 0xff222222);
                        holder.setTexColor(R.id.item_name, 0xff222222);
                    }
                    holder.setVisibiity(R.id.item_review_iv, true);
                    holder.setVisibiity(R.id.item_listen_iv, false);
                    holder.setVisibiity(R.id.item_order_iv, false);
                }
            }
        }
        // The whole row reports its position, not its bean, so the listener has to look the entry
        // up itself.
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.setOnItemClickListener(position);
                }
            }
        });
    }

    /**
     * 预约按钮
     *
     */
    private void showAppointTag(final TextView orderImg, final PlayBean bean,String updateTime) {
        // The FavorBean is the key AppointmentUtil uses to find, add or cancel a booking. It
        // combines the programme id, title, module id, channel name, stream URL and start
        // timestamp, so it is built the same way on every bind.
        final FavorBean data = new FavorBean();
        data.setData_id(bean.getId());
        data.setTitle(bean.getTitle());
        data.setModule_id(sign);
        data.setBrief(bean.getChannel_name());
        data.setContent_url(bean.getM3u8());
        // The start string is turned into a timestamp with the same minute pattern used in
        // onBindViewHolder. That timestamp is stored as text.
        data.setUpdate_time(String.valueOf(DataConvertUtil.stringToTimestamp(updateTime, "yyyy-MM-dd HH:mm")));
        // Sets the label from the current booking state on every bind, so a recycled view never
        // shows an earlier row's label.
        orderImg.setText(AppointmentUtil.isOrder(mContext, data) ? "已预约" : "预约");
        orderImg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // An empty user token means no one is logged in. The login flow is started instead
                // of booking, and its success callback rebinds every row so the labels reflect the
                // new user.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, mContext.getClass().getName(), new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context context) {
                            notifyDataSetChanged();
                        }
                    });
                    return;
                }
                order(data, orderImg, bean);
            }
        });
    }

    /**
     * mContext is cast to BaseActivity, so this adapter must be created with that kind of
     * activity. The calendar read/write permission is requested with request code 9 before any
     * booking change.
     */
    private void order(final FavorBean data, final TextView orderImg, final PlayBean entity) {
        ((BaseActivity) mContext).requestPermission(9, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
                new PermissionUtil.IPermissionCallBack() {
                    @Override
                    public void permissionsGranted() {
                        // Acts as a toggle: a booked programme is cancelled, otherwise it is
                        // booked. The label and toast change only when AppointmentUtil reports
                        // success, so a failed call leaves the row as it was.
                        if (AppointmentUtil.isOrder(mContext, data)) {
                            if (AppointmentUtil.cancelOrder(mContext, sign, data)) {
                                orderImg.setText("预约");
                                ToastUtil.showToast(mContext, "取消预约节目：" + entity.getTitle());
                            }
                        } else {
                            if (AppointmentUtil.setOrder(mContext, sign, data)) {
                                orderImg.setText("已预约");
                                ToastUtil.showToast(mContext, "预约节目：" + entity.getTitle());
                            }
                        }
                    }

                    @Override
                    public void permissionsDenied() {
                        // On denial only a toast is shown. The booking state and label stay
                        // unchanged.
                        ToastUtil.showToast(mContext, "需要开启日历权限，才能预约节目");
                    }
                });
    }
}
