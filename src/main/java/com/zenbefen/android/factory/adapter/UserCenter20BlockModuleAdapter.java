/*
 * Shows a vertical list of module groups, where each row is a NoScrollGridView that lays that
 * group's sub-modules out side by side. appendData and clearData edit the backing list and refresh
 * the view. getView reuses the row's cached holder, then builds a fresh
 * UserCenter20BlockSubModuleAdapter with the same context and sign and fills it with the group's
 * module beans.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenbefen.android.factory.bean.UserCenter20ModuleBean;
import com.zenbefen.android.factory.modusercenterstyle20.R;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserCenter20BlockModuleAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * getView reads rows straight from this list, since getItem returns null for every position
     * and getItemId returns 0.
     */
    private List<UserCenter20ModuleBean> items = new ArrayList<>();
    private String sign;

    public UserCenter20BlockModuleAdapter(Context mContext, String sign) {
        this.mContext = mContext;
        this.sign = sign;
    }

    public void appendData(Collection<UserCenter20ModuleBean> data){
        // A null collection leaves the list as it is and triggers no refresh.
        if (data == null){
            return;
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData(){
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.usercenter20_block_module_layout, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        UserCenter20ModuleBean bean = items.get(position);
        // A new sub-adapter is created on every getView call, including for recycled rows, so no
        // sub-module state carries over between groups.
        UserCenter20BlockSubModuleAdapter subModuleAdapter = new UserCenter20BlockSubModuleAdapter(mContext, sign);
        holder.gridView.setAdapter(subModuleAdapter);
        // The column count equals the number of sub-modules, so a group of three fills one grid
        // row with three equal columns.
        holder.gridView.setNumColumns(bean.getModuleBeans().size());
        subModuleAdapter.clearData();
        subModuleAdapter.appendData(bean.getModuleBeans());
        return convertView;
    }


    /**
     * Caches the row's grid in the view's tag so recycled rows skip findViewById.
     */
    public class MyViewHolder {

        private NoScrollGridView gridView;

        public MyViewHolder(View view) {
            gridView = view.findViewById(R.id.gridview);
        }
    }
}
