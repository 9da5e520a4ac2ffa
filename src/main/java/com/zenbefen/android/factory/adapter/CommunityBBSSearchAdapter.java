/*
 * Shows saved community search history through a ListView adapter. The rows come from the
 * inherited items list, and deletions are applied both to that list and to a FinalDb table of
 * CommunityBBSBean records. getView tests each entry's title to decide whether it is a history row
 * or the footer row. Tapping a history row fills the search box and sends a local broadcast asking
 * for a search, and its delete icon or delete area removes the record. Tapping the footer asks for
 * confirmation and then wipes every record. After each deletion, update() empties the list once
 * one or no entries remain.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.modcommunitystyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class CommunityBBSSearchAdapter extends DataListAdapter {
    /**
     * The database that history deletions are written to.
     */
    FinalDb fdb;
    private Context mContext;

    /**
     * The search box that tapping a history row writes into.
     */
    private EditText keyET;
    private Map<String, String> module_data;

    public CommunityBBSSearchAdapter(Context mContext, Map<String, String> module_data,
                                     int color, EditText keyET, FinalDb fdb) {
        this.mContext = mContext;
        this.fdb = fdb;
        this.keyET = keyET;
        this.module_data = module_data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void appendData(ArrayList data) {
        // The adapter is notified right after the base append, so newly added history shows at
        // once.
        super.appendData(data);
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        super.clearData();
        items.clear();
    }

    private void update() {
        // For example, deleting one row from a two-entry list leaves one entry, so the list is
        // emptied and nothing at all is shown.
        if (items.size() <= 1)
            items.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The first inflation creates the holder and stores it as the view's tag, and later calls
        // reuse it through getTag. The card colour comes from module_data "attrs/card_color" with
        // a default of white, and it is applied only when the view is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.community_search_record_item, null);
            convertView
                    .setBackgroundColor(ConfigureUtils
                            .getMultiColor(module_data, "attrs/card_color", "#ffffff"));
            holder.textView = (TextView) convertView
                    .findViewById(R.id.tv_search_match);
            holder.imgdel = (ImageView) convertView
                    .findViewById(R.id.community_search_del_iv);
            holder.linear = (LinearLayout) convertView
                    .findViewById(R.id.linear_back);
            holder.line = convertView.findViewById(R.id.community_search_line);
            holder.linear_del = (LinearLayout) convertView.findViewById(R.id.community_linear_del);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommunityBBSBean bean = ((CommunityBBSBean) items.get(position));

        if (bean.getTitle() != "") {
            holder.linear.setGravity(Gravity.CENTER_VERTICAL);
            holder.textView.setTextColor(Color.BLACK);

            Util.setVisibility(holder.imgdel, View.VISIBLE);
            // The title is captured as a final local so the click handlers below use this row's
            // text.
            final String str = ((CommunityBBSBean) items.get(position)).getTitle();
            holder.textView.setText(str);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The text is set first and the cursor is then moved to its end. The "search"
                    // broadcast is sent only when the box's text is Spannable.
                    keyET.setText(str);
                    Editable etText = keyET.getText();
                    if (etText instanceof Spannable) {
                        Spannable spanText = (Spannable) etText;
                        Selection.setSelection(spanText, etText.length());
                        Intent intent = new Intent();
                        intent.setAction("com.zenbefen.android.factory.CommunitySearchActivity");
                        intent.putExtra("name", "search");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                }
            });
            holder.imgdel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This deletes every stored record whose title equals str, so duplicate titles
                    // go together. The list entry is then removed at the position captured when
                    // the row was bound.
                    fdb.deleteByWhere(CommunityBBSBean.class, new String[]{"title"}, new String[]{str});
                    items.remove(position);
                    update();
                }
            });
            // The wider delete area repeats the icon's action exactly.
            holder.linear_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fdb.deleteByWhere(CommunityBBSBean.class, new String[]{"title"}, new String[]{str});
                    items.remove(position);
                    update();
                }
            });
        } else {
            holder.linear.setGravity(Gravity.CENTER);
            holder.textView.setGravity(Gravity.CENTER);
            Util.setVisibility(holder.line, View.INVISIBLE);
            holder.textView.setTextColor(Color.parseColor("#9f9f9f"));
            // "清空所有历史记录" means "clear all history".
            holder.textView.setText("清空所有历史记录");

            Util.setVisibility(holder.imgdel, View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog asks "确认清空?" (confirm clearing?). Only the OK callback deletes
                    // anything; cancel and the pre-click callback do nothing.
                    MMAlert.showAlert(mContext, null, "确认清空?", "提示",
                            null, null, new MMAlert.OnDialogClick() {

                                @Override
                                public void onOkListener(String paramString) {
                                    // A null condition deletes every CommunityBBSBean record. The
                                    // list is then cleared so the screen matches the database.
                                    fdb.deleteByWhere(
                                            CommunityBBSBean.class, null);
                                    items.clear();
                                    update();
                                }

                                @Override
                                public void onCancelListener(EditText et) {
                                }

                                @Override
                                public void onClickPreListener(EditText et) {
                                }
                            }, true);
                }
            });
        }

        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs only once per inflated view.
     */
    class ViewHolder {
        ImageView imgdel;
        TextView textView;
        LinearLayout linear;
        View line;
        LinearLayout linear_del;
    }
}
