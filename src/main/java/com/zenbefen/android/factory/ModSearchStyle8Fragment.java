/*
 * Runs a search screen: a top bar with a text field and a cancel/search button above a child area.
 * The child area shows either the search history or the results for a keyword. showHistory picks
 * which child is wanted; replaceFragment swaps it in with the matching slide animation and passes
 * it the sign, and for results the keyword and start time. Searches arrive from the text field,
 * the button, a history pick, the launch arguments or a GO_SEARCH event. All of them go through
 * goSearchList, which fills the field, saves the keyword to local history and moves to the
 * results. The button's label decides its job: with the default text it leaves the screen and
 * sends a statistics report, otherwise it searches.
 */
package com.zenbefen.android.factory;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.SearchHistoryBean;
import com.zenbefen.android.factory.fragment.ModSearchHistoryStyle8Fragment;
import com.zenbefen.android.factory.fragment.ModSearchResultStyle8Fragment;
import com.zenbefen.android.factory.interfaces.DoNextListener;
import com.zenbefen.android.factory.modsearchstyle8.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.SearchUtil;
import com.zenbefen.android.factory.views.listener.OnSearchContentListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.util.ResourceUtils;

import java.util.HashMap;
import java.util.List;

public class ModSearchStyle8Fragment extends BaseSimpleFragment {

    private ImageView mSearchIv;
    private EditText search_edittext;
    private TextView search_cancel;
    private TextView search_hint;

    private FrameLayout search_fragment_layout;
    private ModSearchHistoryStyle8Fragment mSearchHistoryFragment = null;
    private ModSearchResultStyle8Fragment mSearchResultFragment = null;

    private ImageView search_clear;
    /**
     * False after the first history child is shown, so that first appearance has no slide
     * animation.
     */
    private boolean isFirst = true;

    /**
     * Set to "取消" in initView and compared with the button text in the cancel click handler.
     */
    protected String search_default_text;
    /**
     * Set only when a search is started from the keyboard; before that it is null, and
     * "startSearchTime + """ sends the text "null".
     */
    private String startSearchTime;
    private boolean isHistory;
    private HashMap<String, Fragment> fmap = new HashMap<>();
    /**
     * Child wanted now: 0 means history, 1 means results.
     */
    private int keyIndex = 0;
    /**
     * Child last swapped in; starting at -1 makes the first showHistory call always replace the
     * child.
     */
    private int olderIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtil.getInstance().register(this);
    }

    private ConstraintLayout search_top;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = inflater.inflate(R.layout.search8_main_layout, null);
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        initView();
        setListener();
        // The history child is shown before the arguments are read, so a launch search_text then
        // switches the screen straight to the results.
        showHistory(true);
        if (getArguments() != null) {
            String search_text = getArguments().getString("search_text");
            if (!TextUtils.isEmpty(search_text)) {
                goSearchList(search_text);
            }
            // With a searchHint the button shows the search label instead of the default, so
            // tapping it runs a search rather than leaving. An empty field is ignored by
            // goSearchList.
            String searchHint = getArguments().getString("searchHint");
            if (!TextUtils.isEmpty(searchHint)) {
                search_edittext.setHint(searchHint);
                search_cancel.setText(R.string.search_search);
            }

        }
        return mContentView;
    }

    private void initView() {
        mSearchIv = (ImageView) mContentView.findViewById(R.id.iv_search);
        search_edittext = mContentView.findViewById(R.id.search_edittext);
        search_cancel = (TextView) mContentView.findViewById(R.id.search_cancel);
        search_clear = mContentView.findViewById(R.id.search_clear);
        search_hint = mContentView.findViewById(R.id.tv_hint);
        search_fragment_layout = mContentView.findViewById(R.id.search_fragment_layout);
        search_default_text = "取消";
        search_top = mContentView.findViewById(R.id.search_top);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) search_top.getLayoutParams();
        // The bar is 45dp plus barHeight tall, and the top padding of barHeight pushes its
        // contents below the status-bar area.
        layoutParams.height = Util.toDip(45) + barHeight;
        search_top.setPadding(0,barHeight,0,0);

        // The bar background comes from the module's navBarBackgroundImage, then the global config
        // value, then "" when neither is set. The bar keeps its layout background when no drawable
        // is found.
        Drawable drawable = ThemeUtil.getDrawable(ConfigureUtils.getMultiValue(module_data, "attrs/navBarBackgroundImage", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarBackgroundImage", "")));
        if (drawable != null) {
            search_top.setBackground(drawable);
        }
    }

    private void replaceFragment(Fragment fragment) {
        // Moving to the results hides the keyboard, since the user has finished typing.
        if (keyIndex == 1) {
            Util.hideSoftInput(search_edittext);
        }
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Results slide in from the right and read the current field text as their keyword. Going
        // back to history slides in from the left.
        if (fragment instanceof ModSearchResultStyle8Fragment) {
            bundle.putString("keyword", search_edittext.getText().toString());
            bundle.putString("createTime", startSearchTime);
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            if (!isFirst) {
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            }
            isFirst = false;
        }
        fragment.setArguments(bundle);
        ft.replace(R.id.search_fragment_layout, fragment);
        ft.commitAllowingStateLoss();
    }

    private void showHistory(boolean isHistroy) {
        this.isHistory = isHistroy;
        if (isHistroy) {
            keyIndex = 0;
        } else {
            keyIndex = 1;
        }
        // Asking for the child already shown does nothing, so repeated searches or clears do not
        // rebuild it.
        if (olderIndex == keyIndex) {
            return;
        }
        olderIndex = keyIndex;
        if (fmap.get(keyIndex) != null) {
            replaceFragment(fmap.get(keyIndex));
        } else {
            if (keyIndex == 0) {
                mSearchHistoryFragment = new ModSearchHistoryStyle8Fragment();
                fmap.put(keyIndex + "", mSearchHistoryFragment);
                // Picking a keyword in the history child runs a search through goResultListener.
                mSearchHistoryFragment.setSearchListener(goResultListener);
                replaceFragment(mSearchHistoryFragment);
            } else {
                mSearchResultFragment = new ModSearchResultStyle8Fragment();
                fmap.put(keyIndex + "", mSearchResultFragment);
                replaceFragment(mSearchResultFragment);
            }
        }
    }

    private void setListener() {
        search_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                search_edittext.setText("");
                showHistory(true);
            }
        });
        search_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label tells the two jobs apart: "取消" leaves the screen and reports the
                // abandoned search, any other label searches for the field text.
                if (search_cancel.getText().toString().equals(search_default_text)) {
                    Util.hideSoftInput(search_edittext);
                    goBack();
                    //跳转到页面统计
                    HashMap<String, String> stringStringHashMap = new HashMap<>();
                    stringStringHashMap.put("searchKey", search_edittext.getText().toString().trim());
                    // The report records the trimmed field text, condition "2", the start time and
                    // clickStatus "false".
                    stringStringHashMap.put("searchCondition", "2");
                    stringStringHashMap.put("createTime", startSearchTime + "");
                    stringStringHashMap.put("displayTime", "");
                    stringStringHashMap.put("clickStatus", "false");
                    stringStringHashMap.put("jumpPage", "");
                    HGLNewsReport.sendNewsReportByPlat(stringStringHashMap, "WuHuStatistics");
                } else {
                    goSearchList(search_edittext.getText().toString());
                }
            }
        });
        search_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == 66)) {
                    String query = v.getText().toString();
                    startSearchTime = System.currentTimeMillis() + "";
                    goSearchList(query);
                    return true;
                }
                return false;
            }
        });
        search_edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty field turns the button into search and shows the clear icon. An
                // empty one puts back the cancel text, the hint and the search icon.
                if (!TextUtils.isEmpty(s.toString())) {
                    search_cancel.setText(ResourceUtils.getString(R.string.search));
                    Util.setVisibility(search_clear, View.VISIBLE);
                    Util.setVisibility(search_hint, View.GONE);
                    Util.setVisibility(mSearchIv, View.GONE);
                } else {
                    search_cancel.setText(search_default_text);
                    Util.setVisibility(search_clear, View.INVISIBLE);
                    Util.setVisibility(search_hint, View.VISIBLE);
                    Util.setVisibility(mSearchIv, View.VISIBLE);
                }
            }
        });
        search_edittext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the field while results are shown clears it and goes back to history.
                // While history is shown, a tap only focuses the field.
                if (!isHistory) {
                    search_edittext.setText("");
                    showHistory(true);
                }
            }
        });

    }

    private DoNextListener goResultListener = new DoNextListener() {

        @Override
        public void doNext(String keyword) {
            goSearchList(keyword);
        }
    };
    private OnSearchContentListener onSearchContentListener = new OnSearchContentListener() {
        @Override
        public void setOnSearchContentListener() {
            showHistory(true);
            SearchUtil.showSoftInput(mContext, search_edittext);
        }
    };

    public void goSearchList(String keyword) {
        // Empty or null keywords are ignored, so nothing is saved and the screen does not change.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        search_edittext.setText(keyword);
        // Puts the cursor after the last character of the keyword.
        search_edittext.setSelection(keyword.length());
        saveToHistory(keyword);
        showHistory(false);
        search_cancel.setText(search_default_text);
    }

    /**
     * 保存到本地存储
     */
    private void saveToHistory(String keyword) {

        SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
        searchHistoryBean.setKeyword(keyword);
        searchHistoryBean.setSavetime(System.currentTimeMillis() + "");
        List<SearchHistoryBean> list = fdb.findAllByWhere(SearchHistoryBean.class, new String[]{"keyword"}, new String[]{keyword});

        // A keyword is stored once: an existing row is deleted and saved again with the current
        // time, so a repeated search moves it to the newest save time.
        if (list == null || list.size() == 0) {

            fdb.save(searchHistoryBean);

        } else {

            fdb.deleteByWhere(SearchHistoryBean.class, new String[]{"keyword"}, new String[]{keyword});
            fdb.save(searchHistoryBean);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        if (event == null) {
            return;
        }
        // Only GO_SEARCH events carrying a non-empty String start a search; other events and
        // payloads are ignored.
        if (TextUtils.equals(event.sign, "sign") && TextUtils.equals(event.action, "GO_SEARCH")) {
            if (!(event.object instanceof String)) {
                return;
            }
            String searchKeyword = (String) event.object;
            if (TextUtils.isEmpty(searchKeyword)) {
                return;
            }
            goSearchList(searchKeyword);
        }
    }

    @Override
    public void left2Right() {
    }
}
