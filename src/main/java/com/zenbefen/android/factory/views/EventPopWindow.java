/*
 * Builds a tappable title header that drops down a popup list of strings and reports the chosen
 * position to a callback. Call initTitleView first, then setList, which reads the header text and,
 * while it is empty, fills it from the entry at currentId. The popup is built on the first tap and
 * kept in mPop. Its adapter and click handler read the shared list, currentId and isEnable fields,
 * so later changes to them take effect the next time rows are drawn.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbefen.android.factory.modeventbase.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.bitmap.ImageUtils;

import java.util.ArrayList;

public class EventPopWindow{
    /**
     * Receives the position of each new selection; it is not called when the current row is picked
     * again.
     */
    private CallBackInterface listener;
    private PopupWindow mPop;
    private Context mContext;
    private View view;
    private ArrayList<String> list;
    private int currentId;//当前选中位置
    private TextView titleView;//标题内容
    private ImageView titleImage;//标题图片
    /**
     * Defaults to false, so the header text stays fixed after a selection unless
     * setChangeTitle(true) is called.
     */
    private boolean isEnable;
    private View infoContent;
    public EventPopWindow(Context context,
                          CallBackInterface listener) {
        mContext = context;
        this.listener = listener;
    }
    /**
     * index is the starting selection: it decides which row is highlighted and which entry setList
     * puts in an empty title.
     */
    public EventPopWindow(Context context,int index,
                          CallBackInterface listener) {
        mContext = context;
        this.listener = listener;
        currentId = index;
    }
    public interface CallBackInterface {
        void callBack(int index);
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
        // Needs initTitleView to have run, since titleView is read here; the size check skips the
        // title when currentId is past the end, e.g. index 3 with a 3-item list.
        if (TextUtils.isEmpty(titleView.getText().toString()) && currentId < list.size()) {
            setCurrentTitle(list.get(currentId));
        }
    }
    //设置标题文字
    public void setCurrentTitle(String title) {
        if(titleView != null){
            Util.setVisibility(titleView, View.VISIBLE);
            Util.setVisibility(titleImage, View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Unlike the one-argument form, this also moves the selection, and the index is stored even
     * when no header exists yet.
     */
    public void setCurrentTitle(String text,int index) {
        if(titleView != null){
            Util.setVisibility(titleView, View.VISIBLE);
            Util.setVisibility(titleImage, View.VISIBLE);
            titleView.setText(text);
        }
        this.currentId = index;
    }

    //设置标题界面
    public View initTitleView(int color) {
        infoContent = LayoutInflater.from(mContext).inflate(R.layout.event_pop_center,null);
        titleView = (TextView) infoContent.findViewById(R.id.event_header_center_title);
        titleView.setTextColor(color);
        titleImage = (ImageView) infoContent.findViewById(R.id.event_header_1_column);
        Bitmap bitmap = ImageUtils.getBitMapFromResource(mContext,R.drawable.event_post_down);//加载下箭头
        titleImage.setImageBitmap(bitmap);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)titleImage.getLayoutParams();
        params.height = Util.toDip(15f);
        params.width = Util.toDip(15f);
        titleImage.setLayoutParams(params);
        infoContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a non-empty list has been set.
                if (list != null && list.size() > 0) {
                    showPop();
                }
            }
        });
        return infoContent;
    }

    //点击列表标题是否改变 true-改变  false-不改变
    public void setChangeTitle(boolean enable) {
        isEnable = enable;
    }

    //初始化弹出窗口
    private void initPop() {
        view = LayoutInflater.from(mContext).inflate(R.layout.event_popwindow,null);
        ListView mListView = (ListView) view.findViewById(R.id.event_pop_list);
        mListView.setAdapter(new MyAdapter());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                mPop.dismiss();
                // The popup is already dismissed, so re-picking the current row ends with no title
                // change and no callback.
                if (currentId == position) {
                    return;
                }
                currentId = position;
                if (isEnable) {
                    setCurrentTitle(list.get(position));
                }
                listener.callBack(position);
            }
        });
        // Truncated to int, e.g. 1080 gives 370.
        int width = (int) ((Variable.WIDTH)*0.343);
        mPop = new PopupWindow(view,width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.setFocusable(true);
        mPop.setOutsideTouchable(true);
        mPop.setBackgroundDrawable(new BitmapDrawable());
        mPop.setAnimationStyle(R.style.popAnimation);
        mPop.update();
    }

    private void showPop() {
        if (mPop == null) {
            initPop();
        }
        // Anchored below titleView and shifted 40 pixels to the left.
        mPop.showAsDropDown(titleView,-40,0);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row gets a new TextView; the row at currentId takes the highlight color and all
            // others are white.
            TextView textView = Util.getNewTextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, Util.toDip(10), 0, Util.toDip(10));
            if (currentId == position) {
                textView.setTextColor(0xff22ade6);
            } else {
                textView.setTextColor(0xffffffff);
            }
            textView.setText(list.get(position));
            return textView;
        }

    }
}
