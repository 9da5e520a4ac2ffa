/*
 * Shows up to five saved search keywords as tappable tags and hands a tapped keyword to the
 * listener set through setSearchListener. getHistoryData queries the local database on a pooled
 * thread and posts a message to handler, which trims the list and gives it to the tag adapter. The
 * clear label empties both the shown tags and the stored history.
 */
package com.zenbefen.android.factory.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.SearchHistoryBean;
import com.zenbefen.android.factory.interfaces.DoNextListener;
import com.zenbefen.android.factory.modsearchstyle8.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.taglayout.FlowLayout;
import com.zenbefen.android.factory.views.taglayout.TagAdapter;
import com.zenbefen.android.factory.views.taglayout.TagFlowLayout;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.util.ArrayList;

public class ModSearchHistoryStyle8Fragment extends BaseFragment {
    /**
     * Null until setSearchListener is called; taps are ignored while it is null.
     */
    private DoNextListener mDoNextListener;
    private TagAdapter mAdapter;
    private ArrayList<SearchHistoryBean> historyList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.search8_history_layout, null);
        initView();
        getHistoryData();
        return mContentView;
    }

    private void initView() {
        mContentView.findViewById(R.id.lable2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shown tags along with the stored rows, so the cleared keywords do not
                // reappear when the fragment is reopened.
                mAdapter.clear();
                //clear db
                Util.getFinalDb().deleteByWhere(SearchHistoryBean.class, null);
            }
        });
        TagFlowLayout flowlayout = (TagFlowLayout) mContentView.findViewById(R.id.flowlayout);
        // 设置adpter
        mAdapter = new TagAdapter<SearchHistoryBean>() {
            ColorStateList textColor;

            {
                // The pressed state maps to white, any other state to black; ColorStateList uses
                // the first state set that matches.
                int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{-android.R.attr.state_pressed}};
                int colors[] = new int[]{0xffffffff, 0xff000000};
                textColor = new ColorStateList(states, colors);
            }

            @Override
            public View getView(FlowLayout parent, int position, SearchHistoryBean searchKeywordBean) {
                // A new tag layout is inflated per keyword; its first child is the TextView that
                // shows it.
                FrameLayout layout = (FrameLayout) View.inflate(mContext, R.layout.search8_tag_view, null);
                final TextView tagView = (TextView) layout.getChildAt(0);
                tagView.setText(searchKeywordBean.getKeyword());
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDoNextListener != null) {
                            // Passes the tag's displayed text, i.e. the keyword string, rather
                            // than the bean.
                            mDoNextListener.doNext(tagView.getText().toString());
                        }
                    }
                });
                return layout;
            }
        };
        flowlayout.setAdapter(mAdapter);
    }

    public void setSearchListener(DoNextListener onSearchListener) {
        mDoNextListener = onSearchListener;
    }

    private void getHistoryData() {
        ThreadPoolUtil.executeCachedThread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, ordered by the "id" column. A null or empty result
                // sends no message, so the tags stay empty.
                historyList = (ArrayList<SearchHistoryBean>) fdb.findAll(SearchHistoryBean.class,"id");
                if (historyList == null || historyList.size() == 0) {
                    return;
                }
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs this fragment, and
     * handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Keeps only the first five entries of the query order, e.g. 8 rows leave indexes 0–4;
            // the stored rows are untouched.
            if (historyList.size() > 5) {
                historyList.subList(5, historyList.size()).clear();
            }
            mAdapter.appendData(historyList);
        }
    };


}
