/*
 * Shows a list of hotline departments loaded from a paged URL, optionally grouped by the first
 * pinyin letter of each title, with a letter side bar for jumping through the list. The
 * constructor's bundle sets the title and, for a second-level view, the base URL and sign.
 * getContentView builds the views once through initView. onStart posts the first load. onLoadMore
 * shows any cached copy, then requests the network. Each batch of beans goes to setData2View,
 * which adds it to allDataList and rebuilds the sorted models through filledData, getSortAZ and
 * updateSideBar. Those methods share needSort, sort_list, list and sts, which are reset on every
 * rebuild.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.HotLineDepartmentSortAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HotLineDepartmentBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modhotlinestyle1.R;
import com.zenbefen.android.factory.sort.PinyinComparator;
import com.zenbefen.android.factory.sort.SideBar;
import com.zenbefen.android.factory.sort.SortModel;
import com.zenbefen.android.factory.util.CharacterParser;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.HotLineJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Passed to the list layout as its load callback in initView, so the list layout calls onLoadMore.
 */
public class ModHotLineStyle1DepartmentFragment extends BaseSimpleFragment implements DataLoadListener {

    private ConstraintLayout underConstructionLayout;
    private boolean isSecondView;
    private View mContentView;
    private ListViewLayout listViewLayout;
    private String title;
    private HotLineDepartmentSortAdapter dataListAdapter;
    private boolean mDepartmentOrder;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private SideBar sideBar;
    private TextView dialog;
    /**
     * Rebuilt on every setData2View from the whole of allDataList, not just the latest page.
     */
    private ArrayList<SortModel> sourceDateList;
    private boolean needSort;
    /**
     * Distinct sort letters in first-seen order. setData2View replaces it before calling
     * filledData, which adds to it, so filledData must not run before setData2View has created it.
     */
    private List<String> sort_list;
    /**
     * Letters handed to the side bar, in comparator order.
     */
    private String sts[];
    private List<SortModel> list;
    /**
     * Set after any successful response, even one whose parsing throws, so onStart does not reload
     * on later starts.
     */
    private boolean dataIsInView = false;
    /**
     * Holds every page loaded so far. It is cleared only when a refresh batch arrives.
     */
    private ArrayList<HotLineDepartmentBean> allDataList = new ArrayList<>();
    /**
     * url is the last request URL, which is also the cache key. mUrl is the second-view base URL
     * from the bundle.
     */
    private String url = "", mUrl = "";
    private boolean isHiddenData = false;
    private boolean showLeftActionView;

    public ModHotLineStyle1DepartmentFragment() {
    }

    /**
     * url and sign are read only for a second-level view. Otherwise onLoadMore builds its URL from
     * the configured API.
     */
    public ModHotLineStyle1DepartmentFragment(Bundle bundle) {
        if (bundle != null) {
            title = bundle.getString("moduleTitle");
            showLeftActionView = bundle.getBoolean("showLeftActionView");
            isSecondView = bundle.getBoolean("isSecondView");

            if (isSecondView) {
                mUrl = bundle.getString("url");
                sign = bundle.getString("sign");
            }
        }

    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The view is inflated and initialised once, then reused with its list and adapter.
        if (mContentView == null) {
            mContentView = mLayoutInflater.inflate(R.layout.hotline_department_list, null);
            initView();
        }
        // The view is reused, so it is detached from its old parent before being returned. Android
        // throws IllegalStateException when a view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        // Sorting and the side bar are on unless the module sets departmentOrder off. The list
        // shows unless isHiddenDepartmentList is set. initView reads isHiddenData, and
        // setData2View reads mDepartmentOrder.
        mDepartmentOrder = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/departmentOrder", "1"));
        isHiddenData = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isHiddenDepartmentList", "0"));
    }

    /**
     * 为ListView填充数据
     */
    private ArrayList<SortModel> filledData(ArrayList<HotLineDepartmentBean> date) {
        // Reset here and set true if at least one title's pinyin starts with a letter. A list of
        // only digit or symbol titles leaves it false, which skips sorting and the side bar.
        needSort = false;
        ArrayList<SortModel> mSortList = new ArrayList<>();
        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            String sort_letter = "";
            sortModel.setBbsBean(date.get(i));
            sortModel.setName(date.get(i).getTitle());
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).getTitle());
            // Only the first pinyin character is kept, uppercased, so "beijing" gives "B". An
            // empty title gives an empty string and falls under "#".
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";

            // 正则表达式，判断首字母是否是英文字母

            if (sortString.matches("[A-Z]")) {
                sort_letter = sortString.toUpperCase();
                needSort = true;
            } else {
                sort_letter = "#";
            }
            sortModel.setSortLetters(sort_letter);
            // Duplicates are skipped. For example, titles whose pinyin start with b, b and a digit
            // give sort_list ["B", "#"].
            if (!sort_list.contains(sort_letter)) {
                sort_list.add(sort_letter);
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    private void setListener() {
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = dataListAdapter.getPositionForSection(s.charAt(0));
                // A -1 position leaves the list where it is.
                if (position != -1) {
                    listViewLayout.setSelection(position);
                }

            }
        });


    }

    private void initView() {
        initBaseViews(mContentView);
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        View spaceView = mContentView.findViewById(R.id.space);
        Util.setVisibility(spaceView, View.GONE);
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
        // The list is created in code and inserted at child index 0, so it is drawn beneath the
        // side bar and the letter dialog from the layout.
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true, module_data);
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        listViewLayout.setListLoadCall(this);
        dataListAdapter = new HotLineDepartmentSortAdapter(mContext, sign);
        listViewLayout.setAdapter(dataListAdapter);
        listViewLayout.setEmptyText(Util.getString(R.string.no_data));
        listViewLayout.setEmptyTextColor("#999999");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Pull-to-load starts off. onLoadMore then toggles setPullLoadEnable by page size.
        listViewLayout.getListView().setPullLoadEnable(false);
        ((ViewGroup) mContentView).addView(listViewLayout, 0);

        sideBar = mContentView.findViewById(R.id.sidrbar);
        dialog = mContentView.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        underConstructionLayout = mContentView.findViewById(R.id.under_construction);
        // In hidden mode only the under-construction view shows, and onStart skips loading
        // entirely.
        if (isHiddenData) {
            listViewLayout.setVisibility(View.GONE);
            underConstructionLayout.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.GONE);
            dialog.setVisibility(View.GONE);
        } else {
            underConstructionLayout.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.VISIBLE);
        }
        setListener();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The default constructor leaves showLeftActionView false, so the left views are removed
        // unless the bundle asks for them.
        if (!showLeftActionView)
            actionBar.removeAllLeftView();
        actionBar.setTitle(title);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isHiddenData)
            return;

        // The first load is a refresh posted 100 ms later. Once a response has been shown,
        // dataIsInView stops reloads on later starts.
        if (!dataIsInView) {
            Util.getHandler(mContext).postDelayed(new Runnable() {

                @Override
                public void run() {
                    onLoadMore(listViewLayout, true);
                }
            }, 100);
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {

        final DataListAdapter adapter = xListLayout.getAdapter();
        if (adapter == null)
            return;
        // Being offline only shows a toast. The request below is still attempted.
        if (!Util.isConnected()) {
            CustomToast.showToast(mContext, R.string.error_connection, 100);
        }
        // A refresh starts at offset 0. A load-more uses the current item count, so with 20 rows
        // it requests offset=20.
        int offset = isRefresh ? 0 : adapter.getCount();
        if (isSecondView) {
            // Second-level pages ask for 20 items, and the main list asks for 100.
            url = mUrl + "&offset=" + offset + "&count=20";
        } else {
            url = ConfigureUtils.getUrl(api_data, "ghl_forum_index") + "&offset=" + offset + "&count=100";
            // The adapter receives the base URL without paging parameters.
            dataListAdapter.getUrl(ConfigureUtils.getUrl(api_data, "ghl_forum_index"));
        }

        // On the first refresh of an empty list, a cached response stored under the same URL is
        // shown at once, before the network answers.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<HotLineDepartmentBean> beanList = HotLineJsonParse.getBBSBeanList(dbListBean.getData());
                if (beanList != null && beanList.size() != 0) {
                    adapter.clearData();
                    xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                    xListLayout.setRefreshTime(dbListBean.getSave_time());
                    setData2View(beanList, true);
                    xListLayout.showData(false);
                }
            }
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String responseInfo) {
                Util.setVisibility(mLoadingFailureLayout, View.GONE);
                Util.setVisibility(mRequestLayout, View.GONE);
                try {

                    if (ValidateHelper.isValidData(mActivity, responseInfo, false)) {
                        if (isRefresh) {
                            // Only refresh responses are cached, under the offset=0 URL, so a
                            // load-more page is never stored.
                            Util.save(fdb, DBListBean.class, responseInfo, url);
                        }
                        ArrayList<HotLineDepartmentBean> beanList = HotLineJsonParse.getBBSBeanList(responseInfo);
                        if (beanList.size() != 0 && beanList != null) {
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                            setData2View(beanList, isRefresh);
                        } else {
                            if (!isRefresh) {
                                showToast(Util.getString(R.string.no_more_data), 0);
                            } else {
                                adapter.clearData();
                            }
                        }
                        // Pull-to-load stays on only when a page returns 20 or more items.
                        xListLayout.setPullLoadEnable(beanList.size() < 20 ? false : true);
                    } else {
                        if (!isRefresh) {
                            showToast(Util.getString(R.string.no_more_data), 0);
                        }
                        xListLayout.setPullLoadEnable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dataIsInView = true;
                    xListLayout.showData(true);
                }


            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // A network error shows the failure state. Data already in the adapter is left as
                // is.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    private void setData2View(ArrayList<HotLineDepartmentBean> beanList, boolean isRefresh) {
        // list and sort_list are recreated so the letters are derived again from all accumulated
        // beans, including earlier pages on a load-more.
        list = new ArrayList<>();
        sort_list = new ArrayList<>();
        if (isRefresh)
            allDataList.clear();
        allDataList.addAll(beanList);
        sourceDateList = filledData(allDataList);
        // Both the letter sort and the side bar need departmentOrder on and at least one letter
        // title. Otherwise rows keep server order and the side bar is not updated.
        if (needSort && mDepartmentOrder) getSortAZ();
        if (needSort && mDepartmentOrder)
            Collections.sort(sourceDateList, pinyinComparator);
        dataListAdapter.updateListView(sourceDateList);
    }

    private void getSortAZ() {
        for (int i = 0; i < sort_list.size(); i++) {
            String name = sort_list.get(i);
            SortModel sortModel = new SortModel();
            sortModel.setName(name);
            sortModel.setSortLetters(name);
            list.add(sortModel);
        }
        // Puts the letters in comparator order before they are copied into sts.
        Collections.sort(list, pinyinComparator);
        //把 list 中数组提取出来放入 sts  去计算位置
        if (list.size() > 0) {
            // getSortAZ runs only when needSort is true, so sort_list holds at least one letter
            // and sts is always allocated here.
            sts = new String[list.size()];
        }
        for (int i = 0; i < list.size(); i++) {
            sts[i] = list.get(i).getName();
        }

        updateSideBar();
    }

    private void updateSideBar() {
        if (sideBar != null) {
            if (sts != null && sts.length > 0 && mDepartmentOrder) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sideBar.getLayoutParams();

                // Centres the side bar vertically: (screen height − 100dp − (letters + 1) × 20dp)
                // / 2. If dip2px(100) is 300 and dip2px(20) is 60, a 1920 px screen with 3 letters
                // gives (1920 − 300 − 4 × 60) / 2 = 690.
                params.setMargins(0, (Variable.HEIGHT - Util.dip2px(100) - (sts.length + 1) * Util.dip2px(20)) / 2, 0, 0);

                sideBar.setLayoutParams(params);
                sideBar.updateData(sts);
                sideBar.setVisibility(View.VISIBLE);
            } else {
                sideBar.setVisibility(View.GONE);
            }
        }
    }

}
