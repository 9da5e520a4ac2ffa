/*
 * Runs a keyword search screen: it shows a search history panel, takes a keyword from the text
 * field, its hint or a tapped history entry, and loads paged results into a list with
 * pull-to-refresh and load-more. The search icon, keyboard actions and history taps all lead to a
 * search that resolves the keyword and calls toSearch(String). That method checks the app
 * signature and the configured search URL before asking the view model for a page of 20 results.
 * mPageNum is the shared paging state: new searches, refresh and retry set it to 1, and each
 * successful page adds one. Clearing the field brings the history panel back, and taps are
 * reported to the statistics helpers.
 */
package com.nornezo.cshd.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.kingja.loadsir.callback.EmptyNetCallback;
import com.kingja.loadsir.callback.EmptySearchCallback;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.nornezo.cbn.base.activity.WasuBaseActivity;
import com.nornezo.cbn.base.config.ConfigUtil;
import com.nornezo.cbn.base.config.entity.ConfigEntity;
import com.nornezo.cbn.base.router.RouterActivityPath;
import com.nornezo.cbn.base.staistic.StatisitcsHelper;
import com.nornezo.cbn.common.logger.Logger;
import com.nornezo.cbn.common.utilcode.util.ClickUtils;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.common.utilcode.util.SignUtils;
import com.nornezo.cbn.entity.SearchHistoryEntity;
import com.nornezo.cbn.network.base.ApiException;
import com.nornezo.cbn.network.base.entity.ResultStatus;
import com.nornezo.cshd.R;
import com.nornezo.cshd.WSConfig;
import com.nornezo.cshd.databinding.WasuActivitySearchBinding;
import com.nornezo.cshd.net.entity.search.SearchMediaEntity;
import com.nornezo.cshd.net.listener.OnSuccessListener;
import com.nornezo.cshd.search.adapter.HotWordAdapter;
import com.nornezo.cshd.search.adapter.SearchHistoryAdapter;
import com.nornezo.cshd.search.adapter.SearchMediaAdapter;
import com.nornezo.cshd.search.utils.SearchUtils;
import com.nornezo.cshd.search.viewmodel.SearchActivityViewModel;
import com.nornezo.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import com.nornezo.library.adapter.base.listener.OnItemChildClickListener;
import com.nornezo.library.adapter.base.listener.OnItemClickListener;

import com.nornezo.log_service_mobile.statistic.LogStatistic;

public class SearchActivity extends WasuBaseActivity<WasuActivitySearchBinding> implements OnRefreshLoadMoreListener {
    /**
     * Activity-scoped view model; it supplies the history list, saves and deletes history entries,
     * and returns the LiveData for media search.
     */
    public SearchActivityViewModel mViewModel;
    public HotWordAdapter mHotWordAdapter;//热词
    public SearchHistoryAdapter mSearchHistoryAdapter;//搜索历史
    /**
     * Handed to mSearchHistoryAdapter at construction; handleHistoryData clears and refills this
     * same list, then calls notifyDataSetChanged.
     */
    public List<SearchHistoryEntity> mSearchHistory = new ArrayList<>();//搜索内容
    /**
     * True while the full history (up to 20 fetched) is listed, false while it is cut to six;
     * tvAllSearchHistory toggles it and handleHistoryData can force it back to false.
     */
    public boolean isShowAll = false;
    /**
     * Replaced by the config's hot word list when the config has one, otherwise it stays empty.
     */
    public List<String> mHotWords = new ArrayList<>();
    /**
     * Load more, refresh and retry all search this keyword again, so it must hold the last
     * searched text.
     */
    public String mSearch;//每次的输入的搜索关键词
    private SearchMediaAdapter mAdapter;
    /**
     * Page sent with the next request; for example, after a new search loads page 1 successfully
     * it becomes 2, so the next load-more asks for page 2.
     */
    private int mPageNum = 1;//当前页
    /**
     * Read by setPageTypeName to choose between the search home page name and the result page
     * name; clearing the field sets it back to false.
     */
    private boolean isShowResult = false;//是否展示了搜索结果

    @Override
    public void initViewModel() {
        mViewModel = getActivityScopeViewModel(SearchActivityViewModel.class);
    }

    /**
     * 统一处理接口返回的结果，失败时走 onError
     */
    public <T> void handleEvent(ResultStatus<T> event, OnSuccessListener callback) {
        // Statuses other than SUCCESS and FAILED reach default and do nothing, so the callback
        // runs only for successful events.
        switch (event.getRequestStatus()) {
            case SUCCESS:
                callback.onSuccess(event.getValue());
                break;
            case FAILED:
                onError(event.getError());
                break;
            default:
                break;
        }
    }

    public void onError(ApiException error) {
        // The error details are not used; every failure shows the network-empty state, with
        // btn_refresh as its retry view.
        showContent(EmptyNetCallback.class, R.id.btn_refresh);
    }

    /**
     * The same loading drawable serves as both arrow and progress, with no last-refresh time.
     * Because the activity is the listener, pulling down calls onRefresh and pulling up calls
     * onLoadMore.
     */
    public void initSmartRefreshLayout(SmartRefreshLayout smartRefreshLayout) {
        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        classicsHeader.setDrawableSize(50.0f);
        classicsHeader.setDrawableArrowSize(50.0f);
        classicsHeader.setDrawableMarginRight(0.0f);
        classicsHeader.setEnableLastTime(false);
        classicsHeader.setFinishDuration(0);
        classicsHeader.setProgressResource(R.drawable.lib_base_shape_loading);
        classicsHeader.setArrowResource(R.drawable.lib_base_shape_loading);
        smartRefreshLayout.setRefreshHeader(classicsHeader);
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        // Registers the refresh layout as the area that the showContent calls below switch between
        // states.
        setLoadSir(getBinding().smartRefresh);
        initSmartRefreshLayout(getBinding().smartRefresh);

        mSearchHistoryAdapter = new SearchHistoryAdapter(mSearchHistory);
        // History entries are laid out in two columns.
        getBinding().rvSearchHistory.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        getBinding().rvSearchHistory.setAdapter(mSearchHistoryAdapter);


        ConfigEntity config = ConfigUtil.getConfig();
        if (config != null && config.getHotWord() != null) {
            mHotWords = config.getHotWord();
        }

        // Hot words from the config are kept in mHotWords, but their layout stays hidden.
        getBinding().layoutHotWord.setVisibility(View.GONE);//热词

        mAdapter = new SearchMediaAdapter();
        getBinding().rvList.setLayoutManager(new LinearLayoutManager(this));
        getBinding().rvList.setAdapter(mAdapter);
        // Load more stays off until a successful search turns it on.
        getBinding().smartRefresh.setEnableLoadMore(false);
        // Must run after both adapters exist, because initEvent attaches listeners to
        // mSearchHistoryAdapter and mAdapter. initData then loads the first seven history entries.
        initEvent();
        initData();
        // Posted 500 ms later on the field, then showInputTips focuses it and asks the input
        // method to show the keyboard.
        getBinding().edtSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputTips();
            }
        }, 500);
        getBinding().ivSearch.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                toSearch();
            }
        });
    }

    private void initEvent() {
        // The delete icon shows only while the field has focus and holds text.
        getBinding().edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (ObjectUtils.isNotEmpty(getBinding().edtSearch.getText())) {
                        getBinding().edtSearchDel.setVisibility(View.VISIBLE);
                    }
                } else {
                    getBinding().edtSearchDel.setVisibility(View.INVISIBLE);
                }
            }
        });
        getBinding().edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    getBinding().edtSearchDel.setVisibility(View.INVISIBLE);
                } else {
                    getBinding().edtSearchDel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Clearing the text returns to the history view: the result flag is reset and the
                // history panel is shown. The current lifecycle observer is then paused for this
                // activity and initLifecycleObserver sets up a new one.
                if (text.length() == 0) {
                    isShowResult = false;
                    getBinding().llHistoryHot.setVisibility(View.VISIBLE);
                    mLifecycleObserver.pauseActivityListener(SearchActivity.this);
                    //reset
                    initLifecycleObserver();
                }
            }
        });
        getBinding().edtSearchDel.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                // Setting empty text fires afterTextChanged with length 0, which restores the
                // history panel.
                getBinding().edtSearch.setText("");
                getBinding().edtSearch.requestFocus();
            }
        });
        getBinding().edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Done, Search, Send, Go or an Enter key-down starts a search. toSearch() returns
                // true on every path, and other actions also return true, so the event is always
                // reported as consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    return toSearch();
                }
                return true;
            }
        });
        //搜索历史删除按钮
        mSearchHistoryAdapter.addChildClickViewIds(R.id.iv_delete);
        mSearchHistoryAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Deletion goes through the view model. The click is reported as "<position>-0"
                // with the keyword and type "2", using the current page type and name as both
                // source and target.
                if (view.getId() == R.id.iv_delete) {
                    SearchHistoryEntity item = (SearchHistoryEntity) adapter.getItem(position);
                    mViewModel.deleteHistory((SearchHistoryEntity) adapter.getItem(position));
                    mSearchHistoryAdapter.notifyDataSetChanged();
                    LogStatistic.getInstance().click(position +
                            "-" + "0", "搜索历史", "", "", item.getKeyWord(), "2",
                            mPageInfo.getPageType(), mPageInfo.getPageName(), mPageInfo.getPageType(), mPageInfo.getPageName(), "");
                }
            }
        });
        mSearchHistoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Tapping an entry runs a full search for its keyword through refreshSearchView,
                // which also saves that keyword to history again.
                SearchHistoryEntity item = (SearchHistoryEntity) adapter.getItem(position);
                refreshSearchView(((SearchHistoryEntity) adapter.getItem(position)).getKeyWord());
                SearchUtils.hideSoftInputFromWindow(SearchActivity.this, getBinding().edtSearch);
                LogStatistic.getInstance().click(position +
                                "-" + "0", "搜索历史", "", "", item.getKeyWord(), "2",
                        mPageInfo.getPageType(), mPageInfo.getPageName(), mPageInfo.getPageType(), mPageInfo.getPageName(), "");
            }
        });
        getBinding().tvAllSearchHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between fetching 7 and 20 entries. Seven are asked for while collapsed
                // so that handleHistoryData can tell from a size above six that more entries
                // exist.
                if (isShowAll) {
                    isShowAll = false;
                    mViewModel.getHistoryList(7).observe(SearchActivity.this, list -> handleHistoryData(list));
                } else {
                    isShowAll = true;
                    mViewModel.getHistoryList(20).observe(SearchActivity.this, list -> handleHistoryData(list));
                }
                // Reported under slot "3-0" with the link's text and type "3".
                LogStatistic.getInstance().click("3-" + "0", getBinding().tvAllSearchHistory.getText().toString(), "",
                        "", getBinding().tvAllSearchHistory.getText().toString(), "3",
                        mPageInfo.getPageType(), mPageInfo.getPageName(), mPageInfo.getPageType(), mPageInfo.getPageName(), "");
            }
        });
        mAdapter.setOnItemClickListener(new ClickUtils.OnDebouncingItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDebouncingClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Opens the item by its news type, title and request URL, then records a
                // search-result click of type "3" with the news id.
                SearchMediaEntity item = (SearchMediaEntity) adapter.getItem(position);
                RouterActivityPath.navigationTypeStatisitics(SearchActivity.this,
                        item.getNewsType(),
                        item.getTitle(),
                        item.getSelfReqUrl(), "");
                StatisitcsHelper.searchResult("3",
                        String.valueOf(item.getNewsId())+
                        "" ,
                        item.getTitle());
            }
        });
    }

    /**
     * Used for history taps. The text set here is non-empty, so the text watcher leaves the
     * history panel alone until this method hides it. Paging restarts at 1, the keyword is saved,
     * and page reporting is turned off.
     */
    private void refreshSearchView(String keyWord) {
        mPageNum = 1;
        mSearch = keyWord;
        getBinding().edtSearch.setText(mSearch);
        toSearch(mSearch);
        SearchUtils.hideSoftInputFromWindow(SearchActivity.this, getBinding().edtSearch);
        saveSearchHistory(mSearch);
        mPageInfo.setCanReport(false);
        getBinding().llHistoryHot.setVisibility(View.INVISIBLE);
        StatisitcsHelper.search(mSearch);

    }

    /**
     * Examples: with 7 entries and isShowAll false, the link is visible and six entries are shown.
     * With 4 entries, the link is hidden, isShowAll is forced to false and all four are shown.
     * With none, the link stays visible but disabled and shows the no-records text.
     */
    private void handleHistoryData(List<SearchHistoryEntity> list) {
        mSearchHistory.clear();
        getBinding().tvAllSearchHistory.setEnabled(!ObjectUtils.isEmpty(list));
        // The link text is chosen from isShowAll before the lines below may reset the flag.
        String historyText = isShowAll ? getResources().getString(R.string.search_four_history) : getResources().getString(R.string.search_all_history);
        getBinding().tvAllSearchHistory.setText(ObjectUtils.isEmpty(list) ? "暂无搜索记录" : historyText);
        // A size above six only occurs when more entries exist than the collapsed view shows,
        // because the collapsed fetch asks for seven.
        getBinding().tvAllSearchHistory.setVisibility(list.size() > 6
                || list.size() == 0 ? View.VISIBLE : View.GONE);
        if (getBinding().tvAllSearchHistory.getVisibility() == View.GONE) {
            isShowAll = false;
        }
        if (!isShowAll) {
            mSearchHistory.addAll((list.size() > 6 ? list.subList(0, 6) : list));
        } else {
            mSearchHistory.addAll(list);
        }
        mSearchHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * Saves through the view model, then refreshes the history list.
     */
    private void saveSearchHistory(String entity) {
        mViewModel.save(entity);
        mSearchHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * Resolves the keyword in this order. With empty text, the hint is searched but is not saved
     * to history or passed to StatisitcsHelper.search. With whitespace-only text, the field is
     * replaced by the trimmed hint and searched normally; for example, "  " with hint "news"
     * becomes "news" and is saved. If nothing remains, no search runs.
     */
    private boolean toSearch() {
        mPageNum = 1;
        if (ObjectUtils.isEmpty(getBinding().edtSearch.getText())) {
            if (ObjectUtils.isEmpty(getBinding().edtSearch.getHint())) {
                return true;
            } else {
                mSearch = getBinding().edtSearch.getHint().toString().trim();
                toSearch(mSearch);
                SearchUtils.hideSoftInputFromWindow(SearchActivity.this, getBinding().edtSearch);
                mPageInfo.setCanReport(false);
                getBinding().llHistoryHot.setVisibility(View.INVISIBLE);

            }
        } else {
            if (getBinding().edtSearch.getText().toString().trim().isEmpty()) {
                // setText fires the text watcher. The new text is empty only when the hint trims
                // to nothing, and the next check then stops the search.
                getBinding().edtSearch.setText(getBinding().edtSearch.getHint().toString().trim());
            }
            mSearch = getBinding().edtSearch.getText().toString().trim();
            if (ObjectUtils.isEmpty(mSearch)) {
                return true;
            }
            toSearch(mSearch);
            SearchUtils.hideSoftInputFromWindow(SearchActivity.this, getBinding().edtSearch);
            saveSearchHistory(mSearch);
            mPageInfo.setCanReport(false);
            getBinding().llHistoryHot.setVisibility(View.INVISIBLE);
            StatisitcsHelper.search(mSearch);

        }
        return true;
    }

    /**
     * Reports a cancel click in slot "0-1" before leaving the screen.
     */
    public void onBack(View view) {
        LogStatistic.getInstance().click("0-1", "取消", "", "", "取消", "0",
                mPageInfo.getPageType(), mPageInfo.getPageName(), mPageInfo.getPageType(), mPageInfo.getPageName(), "");
        onBackPressed();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Uses mPageNum as the last success left it, so this requests the page after the last one
        // loaded.
        toSearch(mSearch);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh reloads page 1 of the current keyword, which replaces the list instead of
        // appending to it.
        mPageNum = 1;
        toSearch(mSearch);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onRetry() {
        // Retry from an empty or error state restarts the current keyword at page 1.
        Logger.e("onRetry");
        mPageNum = 1;
        toSearch(mSearch);
    }

    @Override
    public void setPageTypeName() {
        super.setPageTypeName();
        // The reported page type and name follow isShowResult: false gives the search home page,
        // true gives the result page.
        if (!isShowResult) {
            mPageInfo.setPageType("search_home_page");
            mPageInfo.setPageName("搜索首页");
        } else {
            mPageInfo.setPageType("search_final_page");
            mPageInfo.setPageName("搜索结果页");
        }

    }

    public void showInputTips() {
        // Makes the field focusable in touch mode so that requestFocus works, then asks the input
        // method to show the keyboard for it.
        getBinding().edtSearch.setFocusable(true);
        getBinding().edtSearch.setFocusableInTouchMode(true);
        getBinding().edtSearch.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(getBinding().edtSearch, 0);
    }

    /**
     * Stops both animations without touching the load-more setting; used when a search cannot be
     * sent.
     */
    public void stopSmartRefreshLayout(SmartRefreshLayout smartRefreshLayout) {
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.finishRefresh();
    }

    public void stopSmartRefreshLayout(SmartRefreshLayout smartRefreshLayout, int listSize) {
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.finishRefresh();
        // Load more stays on only for a full page: 20 items means another page may exist, while 13
        // means the end was reached, so load more is turned off. This overrides the
        // setEnableLoadMore(true) made earlier on success.
        smartRefreshLayout.setEnableLoadMore(listSize == 20);
    }

    private void toSearch(String searchTag) {
        // A search is sent only if the app signature is non-empty and equals the configured key
        // and the config has a news search URL. Otherwise the network-empty state is shown and the
        // refresh animations are stopped.
        String appSign = SignUtils.getSign(this);
        ConfigEntity config = ConfigUtil.getConfig();

        if (ObjectUtils.isNotEmpty(appSign) && appSign.equals(WSConfig.getConfigSignKey()) && config != null && !ObjectUtils.isEmpty(config.getNews_search_url())) {
            // Each call starts a new request and observes its LiveData. The page size of 20
            // matches the full-page check in stopSmartRefreshLayout.
            mViewModel.searchMedia(config.getNews_search_url(), WSConfig.getSearchTag(), searchTag, mPageNum, 20).observe(this, new Observer<ResultStatus<List<SearchMediaEntity>>>() {
                @Override
                public void onChanged(ResultStatus<List<SearchMediaEntity>> event) {
                    handleEvent(event, new OnSuccessListener<List<SearchMediaEntity>>() {
                        @Override
                        public void onSuccess(List<SearchMediaEntity> item) {
                            showContent();
                            getBinding().smartRefresh.setEnableLoadMore(true);
                            mAdapter.setKeyword(mSearch);
                            // Page 1 replaces the list, and an empty first page shows the
                            // empty-search state. Later pages are appended. mPageNum then goes up
                            // by one, so a first search moves it from 1 to 2.
                            if (mPageNum == 1) {
                                mAdapter.setNewInstance(item);
                                if (item.isEmpty()) {
                                    showContent(EmptySearchCallback.class);
                                }
                            } else {
                                mAdapter.addData(item);
                            }
                            mPageNum++;
                            mAdapter.notifyDataSetChanged();
                            stopSmartRefreshLayout(getBinding().smartRefresh, item.size());
                        }
                    });
                }
            });
        } else {
            showContent(EmptyNetCallback.class, R.id.btn_refresh);
            stopSmartRefreshLayout(getBinding().smartRefresh);
        }
    }

    private void initData() {
        // Seven entries are asked for at start so that handleHistoryData can show six and still
        // detect that more exist.
        mViewModel.getHistoryList(7).observe(this, list -> handleHistoryData(list));
    }

}
