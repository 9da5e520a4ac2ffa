/*
 * Shows the replies under a community post in a list, one row per CommunityCommentBean held by
 * DataListAdapter. states runs alongside the items: setStatue adds one false entry per appended
 * reply, and clearData empties both together. rowLayouts keeps the picture container of every row
 * ever inflated, each tagged with the position it last showed, so getLinearlayoutById can find the
 * row now on screen. resetState stops the first playing row and reports it to record_handler. fdb
 * and manageList are stored for the rows.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.bean.CommunityCommentBean;
import com.zenbefen.android.factory.modcommunitystyle1.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.CommunityCommonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.DataConvertUtil;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;

/**
 * The replies under a community post: each row shows its author, time, text and pictures. The
 * play states run alongside the rows (one per row, added with {@link #setStatue}); the screen's
 * handler plays and stops a row's recording.
 */
public class CommunityNoteDetailAdapter extends DataListAdapter {
    private final Context mContext;
    private final String sign;
    private final FinalDb fdb;
    private final Handler record_handler;
    private final LayoutInflater mInflater;
    /**
     * Indexed by list position. It stays aligned with the items only if setStatue is called with
     * the same list as each appendData.
     */
    private final ArrayList<Boolean> states = new ArrayList<>();
    /**
     * Grows by one for each newly inflated row, not for each item, since recycled rows reuse their
     * entry.
     */
    private final ArrayList<LinearLayout> rowLayouts = new ArrayList<>();
    private ArrayList<CommunityBBSBean> manageList = new ArrayList<>();

    public CommunityNoteDetailAdapter(Context mContext, String sign, FinalDb fdb, Handler record_handler) {
        this.mContext = mContext;
        this.sign = sign;
        this.fdb = fdb;
        this.record_handler = record_handler;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /** The forums the user manages (the rows offer their moderation to a manager). */
    public void setManager(ArrayList<CommunityBBSBean> manageList) {
        // A null list becomes an empty one, so later reads never meet null.
        this.manageList = manageList == null ? new ArrayList<CommunityBBSBean>() : manageList;
        notifyDataSetChanged();
    }

    /** One stopped play state per appended reply, in the order appendData got them. */
    public void setStatue(ArrayList<CommunityCommentBean> list) {
        // A null list adds nothing.
        for (int i = 0; list != null && i < list.size(); i++) {
            states.add(false);
        }
    }

    /** The row at position has stopped playing. */
    public void setPlayState(int position) {
        // Positions outside the state list are ignored without a refresh.
        if (position >= 0 && position < states.size()) {
            states.set(position, false);
            notifyDataSetChanged();
        }
    }

    /** Stops the row that plays (the handler gets STATE_STOP with its position). */
    public void resetState() {
        // Only the first playing row is stopped and reported; the loop stops there.
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i)) {
                states.set(i, false);
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = i;
                record_handler.sendMessage(msg);
                break;
            }
        }
        // The list is redrawn even when no row was playing.
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        // The states are cleared together with the items, so positions line up again after the
        // next append.
        states.clear();
        super.clearData();
    }

    /** The content layout of the row at position, where its video plays; null when not shown. */
    public LinearLayout getLinearlayoutById(int position) {
        for (LinearLayout layout : rowLayouts) {
            Object tag = layout.getTag();
            // The tag holds the position last bound to this container. A recycled row matches only
            // its current position, and rows never bound return null.
            if (tag instanceof Integer && (Integer) tag == position) return layout;
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row gets its holder once; recycled rows reuse it through the view tag.
            convertView = mInflater.inflate(R.layout.community_note_detail_item, null);
            holder = new ViewHolder();
            holder.avatar = convertView.findViewById(R.id.detail_head_img);
            holder.username = convertView.findViewById(R.id.detail_tv_username);
            holder.time = convertView.findViewById(R.id.detail_tv_time);
            holder.content = convertView.findViewById(R.id.detail_tv_main);
            holder.pics = convertView.findViewById(R.id.post_content_liearlayout);
            // Only new containers are recorded here, so a recycled container keeps one entry.
            rowLayouts.add(holder.pics);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommunityCommentBean bean = (CommunityCommentBean) items.get(position);
        // The avatar is a square of a tenth of the screen width; for example, 1080 px gives 108
        // px.
        int avatarSize = (int) (Variable.WIDTH * 0.1);
        CommunityCommonUtil.loadImage(mContext, bean.getAvatar(), holder.avatar, avatarSize, avatarSize, R.drawable.community_default_user_2x);
        holder.username.setText(bean.getUsername());
        long millis = Util.convertTimeStamp(bean.getCreate_time());
        // When the time can't be converted (0), the raw create_time text is shown instead.
        holder.time.setText(millis == 0 ? bean.getCreate_time() : DataConvertUtil.getRefrshTime(millis, "yyyy-MM-dd"));
        if (TextUtils.isEmpty(bean.getContent())) {
            Util.setVisibility(holder.content, View.GONE);
        } else {
            Util.setVisibility(holder.content, View.VISIBLE);
            holder.content.setText(bean.getContent());
        }
        // The tag is set to the current position before the pictures are rebuilt, so
        // getLinearlayoutById finds this binding.
        holder.pics.setTag(position);
        // Pictures from the row's previous binding are removed; otherwise a recycled row would
        // stack them.
        holder.pics.removeAllViews();
        if (bean.getPicList() != null && bean.getPicList().size() > 0) {
            // The pictures are laid out across the screen width minus Util.toDip(24).
            CommunityCommonUtil.setImgView(bean.getPicList(), Variable.WIDTH - Util.toDip(24), mContext, sign, holder.pics);
        }
        return convertView;
    }

    private static class ViewHolder {
        CircleImageView avatar;
        TextView username, time, content;
        LinearLayout pics;
    }
}
