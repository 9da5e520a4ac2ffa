/*
 * Lists search results as one text line each and forwards the name of a tapped result to a
 * listener supplied by the caller. getView inflates a row or recycles one and reads the bean from
 * the items list held by DataListAdapter. It sets a fresh click handler on the text every time a
 * row is bound.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.UserCenter20SearchBean;
import com.zenbefen.android.factory.modusercenterstyle20.R;

public class UserCenter20SearchAdapter extends DataListAdapter {
    private String mSign;
    private Context mContext;
    private ClickListener listener;

    public UserCenter20SearchAdapter(Context mContext, String mSign) {
        this.mContext = mContext;
        this.mSign = mSign;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.usercentenr20_serach_item_layout,null);
            holder.name = (TextView) view.findViewById(R.id.name);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // items must hold UserCenter20SearchBean objects; code and name are joined by a space, so
        // code "A1" and name "Foo" show as "A1 Foo".
        final UserCenter20SearchBean bean = (UserCenter20SearchBean) items.get(position);
        holder.name.setText(bean.getCode()+" "+bean.getName());
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler calls listener directly, so setClickListener has to be called before
                // the first tap; only the name is passed on, not the code.
                listener.click(bean.getName());
            }
        });
        return view;
    }

    class ViewHolder {
        TextView name;
    }

    public interface ClickListener{
        void click(String name1);
    }

    public void setClickListener(ClickListener listener){
        this.listener = listener;
    }
}
