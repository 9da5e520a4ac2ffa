/*
 * Shows a filter screen: a collapsing app bar holds a vertical list of label rows, and a
 * pull-to-refresh grid of films sits below it. The host supplies the view model, loading view,
 * node id and label rows. It must call setClickType before requestData, because the grid, its
 * adapter and filmList are built there. Tapping a label goes through onClickListener, which
 * updates the row's selection, the summary text (textMap, typeName) and the query map via getType,
 * resets page_num and calls requestData. The view model's answer comes back through setFilmData,
 * which fills or appends to the grid, shows empty or error layouts and decides whether load-more
 * stays on.
 */
package com.nornezo.cshd.media.channel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.nornezo.cbn.base.config.ConfigUtil;
import com.nornezo.cbn.base.router.RouterActivityPath;
import com.nornezo.cbn.base.staistic.StatisitcsHelper;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
import com.nornezo.cbn.common.utilcode.util.ClickUtils;
import com.nornezo.cbn.common.utilcode.util.ConvertUtils;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.network.base.exception.ConnectionException;
import com.nornezo.cbn.ui.adapter.decoration.GridSpaceItemDecoration;
import com.nornezo.cbn.ui.widget.loading.LoadingIndicatorView;
import com.nornezo.cshd.R;
import com.nornezo.cshd.databinding.WasuLayoutFiltrateBinding;
import com.nornezo.cshd.media.channel.adapter.FilmHorizontalAdapter;
import com.nornezo.cshd.media.channel.adapter.FilmVerticalAdapter;
import com.nornezo.cshd.media.channel.adapter.LabelAdapter;
import com.nornezo.cshd.media.channel.adapter.LabelContentAdapter;
import com.nornezo.cshd.media.channel.viewmodle.FiltrateViewModle;
import com.nornezo.cshd.net.entity.StateEntity;
import com.nornezo.cshd.net.entity.channel.LabelContentBean;
import com.nornezo.cshd.net.entity.channel.LabelContentList;
import com.nornezo.cshd.net.entity.detail.DetailsBean;
import com.nornezo.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.utils.AutoSizeUtils;

import com.nornezo.log_service_mobile.statistic.LogStatistic;

public class FiltrateView extends LinearLayout implements OnRefreshLoadMoreListener {

    /**
     * Both heights are re-read from the laid-out views on each app bar offset change; scrollToTop
     * compares against expandedHeight.
     */
    private float collapsedHeight;
    private float expandedHeight;
    private WasuLayoutFiltrateBinding filtrateBinding;
    /**
     * Label rows from setFiltrateData; parentPos and parentPosition elsewhere index into this
     * list.
     */
    private List<LabelContentList> labelList;
    /**
     * Shared with whichever film adapter exists; requestData clears it and hands the same instance
     * back to the adapter.
     */
    private List<DetailsBean> filmList;
    private LabelAdapter labelAdapter;
    private FilmVerticalAdapter filmVerticalAdapter;
    private FilmHorizontalAdapter filmHorizontalAdapter;
    private FiltrateViewModle mFiltrateViewModle;
    /**
     * Query parameters sent with every film request: the filter tags written by getType, plus
     * nodeId added in requestData. Keys persist across requests and are only overwritten, never
     * removed.
     */
    private Map<String, String> map;
    /**
     * Child index last selected by onClickListener, used to clear the old selection and to refresh
     * its item.
     */
    private int oldPos;
    /**
     * Label row index mapped to the name selected in that row; typeName is rebuilt from its
     * values.
     */
    private HashMap<Integer, String> textMap = new HashMap<>();
    /**
     * Selected names joined for the collapsed toolbar, normally each followed by "·".
     */
    private String typeName = "";
    private String nodeId;
    private static final String NODE_ID = "nodeId";
    /**
     * The two clickType values that pick the 3-column and 2-column grid; any other value builds no
     * film adapter.
     */
    private static final int VERTICAL_LIST = 9;
    private static final int HORIZONTAL_LIST = 10;
    /**
     * True means the next non-empty result replaces the grid data; false means it is appended.
     */
    private boolean isFirstPage = true;
    private int page_num = 1;
    private LoadingIndicatorView loadView;
    private int clickType;
    /**
     * Starts at -1 so the first label click always takes the "different row" branch of
     * onClickListener.
     */
    private int oldParentPosition = -1;
    private PageInfoEntity mPageInfo = new PageInfoEntity();
    /**
     * Retry handler for the empty layouts' refresh button: it hides both empty layouts, shows the
     * loader and repeats requestData with the current page_num.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (filmVerticalAdapter != null) {
                filmVerticalAdapter.getEmptyLayout().setVisibility(GONE);
            }
            if (filmHorizontalAdapter != null) {
                filmHorizontalAdapter.getEmptyLayout().setVisibility(GONE);
            }
            loadView.setVisibility(View.VISIBLE);
            requestData();
        }
    };

    /**
     * Puts a 12dp gap above every label row except the first.
     */
    public RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            if (itemPosition != 0) {
                outRect.top = ConvertUtils.dp2px(12);
            }
        }
    };

    //网格中除第一列外，每列左侧留出间距
    public RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
            // In the 3-column grid (VERTICAL_LIST) every item not at a multiple of 3 gets a 6dp
            // left gap; in the 2-column grid (HORIZONTAL_LIST) it is the odd positions, e.g. 1, 3, 5.
            if ((clickType == VERTICAL_LIST && (itemPosition % 3) != 0)) {
                outRect.left = ConvertUtils.dp2px(6);
            }
            if ((clickType == HORIZONTAL_LIST && (itemPosition % 2) == 1)) {
                outRect.left = ConvertUtils.dp2px(6);
            }
        }
    };

    /**
     * verticalOffset is 0 when the app bar is fully expanded and grows more negative as it
     * collapses.
     */
    public AppBarLayout.BaseOnOffsetChangedListener onOffsetChangedListener = new AppBarLayout.BaseOnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            calculateValues(verticalOffset);
        }
    };

    /**
     * When enable is true, the app bar's first child scrolls away and re-enters as soon as the
     * list scrolls down. When it is false, the flags are cleared and the child stays fixed.
     */
    private void banAppBarScroll(boolean enable) {
        View child = filtrateBinding.appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) child.getLayoutParams();
        //设置是否可以滚动
        if (enable) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            params.setScrollFlags(0);
        }
        child.setLayoutParams(params);
    }

    /**
     * The toolbar is shown only when the app bar has scrolled to within 1px of fully collapsed.
     * Example: toolbar 50px, app bar 300px, expandedHeight 250; an offset of -249 gives 1 and
     * shows it, while -200 hides it.
     */
    private void calculateValues(int verticalOffset) {
        collapsedHeight = filtrateBinding.toolbar.getHeight();
        expandedHeight = filtrateBinding.appBarLayout.getHeight() - collapsedHeight;
        if (verticalOffset + expandedHeight <= 1) {
            filtrateBinding.toolbar.setVisibility(VISIBLE);
            if(!TextUtils.isEmpty(typeName)){
                // Built summaries end with "·", so the last character is dropped, turning "A·B·"
                // into "A·B".
                if(typeName.contains("·")){
                    filtrateBinding.tvChooseType.setText(typeName.substring(0,typeName.length() - 1));
                }else{
                    filtrateBinding.tvChooseType.setText(typeName);
                }
            }else{
                filtrateBinding.tvChooseType.setText("请选择");
            }

        } else {
            filtrateBinding.toolbar.setVisibility(INVISIBLE);

        }
    }

    public FiltrateView(Context context) {
        this(context, null);
    }

    public FiltrateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiltrateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The film grid is not built here because it depends on clickType, which is set later
        // through setClickType.
        init();

    }

    private void init() {
        // The binding is inflated without a parent and then added with MATCH_PARENT so it fills
        // this LinearLayout.
        filtrateBinding = WasuLayoutFiltrateBinding.inflate(LayoutInflater.from(getContext()));
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(filtrateBinding.getRoot(), layoutParams);
        // Load-more starts off and is switched on only by setFilmData after a page of 12 or more
        // items arrives.
        filtrateBinding.smartRefrshLayout.setEnableLoadMore(false);
        filtrateBinding.smartRefrshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        filtrateBinding.smartRefrshLayout.setEnableAutoLoadMore(true);//是否在列表滚动到底部时自动加载更多
        filtrateBinding.smartRefrshLayout.setFooterHeight(100);
        filtrateBinding.smartRefrshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        filtrateBinding.smartRefrshLayout.setOnRefreshLoadMoreListener(this);
        ClassicsHeader header = new ClassicsHeader(getContext());
        header.setDrawableSize(50).setDrawableArrowSize(50).setDrawableMarginRight(0).setEnableLastTime(false).setFinishDuration(0).setProgressResource(R.drawable.lib_base_shape_loading).setArrowResource(R.drawable.lib_base_shape_loading);
        filtrateBinding.smartRefrshLayout.setRefreshHeader(header);
        // The map must exist before any label click, because getType and requestData write into
        // it.
        map = new HashMap<>();
        initLabelRecycle();
    }

    /**
     * Must run after clickType is set. VERTICAL_LIST gives a 3-column vertical-poster grid and
     * HORIZONTAL_LIST gives a 2-column horizontal-poster grid; any other value leaves both
     * adapters null. Decoration is added only once, so a later type switch keeps the first column
     * count's spacing.
     */
    private void initFilmRecycle() {
        // A fresh list is created on every call, and the adapter built below wraps this same
        // instance.
        filmList = new ArrayList<>();
        filtrateBinding.recyclerView.setPadding(AutoSizeUtils.dp2px(getContext(), 20f), 0, AutoSizeUtils.dp2px(getContext(), 20f), 0);
        if (clickType == VERTICAL_LIST) {
            filtrateBinding.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            if (filtrateBinding.recyclerView.getItemDecorationCount() == 0) {
                filtrateBinding.recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, AutoSizeUtils.dp2px(getContext(), 10), AutoSizeUtils.dp2px(getContext(), 10)));
            }
            //长占位图
            filmVerticalAdapter = new FilmVerticalAdapter(filmList);

            filtrateBinding.recyclerView.setAdapter(filmVerticalAdapter);
            filmVerticalAdapter.setOnItemClickListener(new ClickUtils.OnDebouncingItemClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onDebouncingClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    setClickListener(adapter, position);
                }
            });
        } else if (clickType == HORIZONTAL_LIST) {
            filtrateBinding.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            if (filtrateBinding.recyclerView.getItemDecorationCount() == 0) {
                filtrateBinding.recyclerView.addItemDecoration(new GridSpaceItemDecoration(2, AutoSizeUtils.dp2px(getContext(), 10), AutoSizeUtils.dp2px(getContext(), 10)));
            }
            //宽占位图
            filmHorizontalAdapter = new FilmHorizontalAdapter(filmList);
            filtrateBinding.recyclerView.setAdapter(filmHorizontalAdapter);
            filmHorizontalAdapter.setOnItemClickListener(new ClickUtils.OnDebouncingItemClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onDebouncingClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    setClickListener(adapter, position);
                }
            });
        }

    }

    /**
     * Sets up the label rows with an empty list until setFiltrateData supplies data. It also hooks
     * the app bar offset listener that drives the collapsed-toolbar summary.
     */
    private void initLabelRecycle() {

        labelList = new ArrayList<>();
        filtrateBinding.rvAssetsType.setLayoutManager(new LinearLayoutManager(getContext()));
        filtrateBinding.rvAssetsType.addItemDecoration(itemDecoration);
        // The adapter receives this view so label taps can call back into onClickListener,
        // setTypeName and statisticClick.
        labelAdapter = new LabelAdapter(labelList, this);
        filtrateBinding.rvAssetsType.setAdapter(labelAdapter);
        filtrateBinding.appBarLayout.addOnOffsetChangedListener(onOffsetChangedListener);

    }

    /**
     * Takes the item from the adapter that matches the click source: 2 columns for horizontal
     * posters, 3 otherwise. It navigates by the item's type and URL, then reports the click with a
     * "row-column" position. Example: position 7 in the 3-column grid gives "2-1".
     */
    private void setClickListener(RecyclerView.Adapter adapter, int position) {
        DetailsBean detailsBean;
        int count;
        if (adapter instanceof FilmHorizontalAdapter) {
            count = 2;
            detailsBean = filmHorizontalAdapter.getData().get(position);
        } else {
            count = 3;
            detailsBean = filmVerticalAdapter.getData().get(position);
        }
        RouterActivityPath.navigationTypeStatisitics(getContext(), detailsBean.getNewsType(), detailsBean.getTitle(), detailsBean.getSelfReqUrl(), "");
        StatisitcsHelper.click(position / count + "-" + position % count,
                detailsBean.getTitle(), "" + detailsBean.getNewsId(), "" + detailsBean.getNewsType(), detailsBean.getUrl()
                , "1", mPageInfo.getPageType(), mPageInfo.getPageName(),
                mPageInfo.getPageType(), mPageInfo.getPageName());
    }

    /**
     * Clears the adapter's data so its empty layout is the only content, makes that layout visible
     * and wires its refresh button to the retry listener. setFilmData calls it after choosing an
     * empty layout.
     */
    private void setRefresh(RecyclerView.Adapter adapter) {
        if (adapter instanceof FilmVerticalAdapter) {
            filmVerticalAdapter.setNewInstance(new ArrayList<>());
            filmVerticalAdapter.getEmptyLayout().setVisibility(VISIBLE);
            filmVerticalAdapter.getEmptyLayout().findViewById(R.id.btn_refresh).setOnClickListener(onClickListener);
        }
        if (adapter instanceof FilmHorizontalAdapter) {
            filmHorizontalAdapter.setNewInstance(new ArrayList<>());
            filmHorizontalAdapter.getEmptyLayout().setVisibility(VISIBLE);
            filmHorizontalAdapter.getEmptyLayout().findViewById(R.id.btn_refresh).setOnClickListener(onClickListener);
        }
    }

    /**
     * Writes the chosen child's parameter into the query map under a key chosen by the row's type,
     * compared case-insensitively. An "orderTag" row is stored as "orderType"; any other row type
     * leaves the map unchanged. A later pick in the same row overwrites the earlier value.
     */
    public void getType(int parentPos, int childPos) {
        //parentPos 判断哪个类型（例如频道和排序）
        if (labelList.get(parentPos).getType().equalsIgnoreCase("yearTag")) {
            map.put("yearTag", labelList.get(parentPos).getList().get(childPos).getParamter());
        } else if (labelList.get(parentPos).getType().equalsIgnoreCase("countryTag")) {
            map.put("countryTag", labelList.get(parentPos).getList().get(childPos).getParamter());
        } else if (labelList.get(parentPos).getType().equalsIgnoreCase("nodeTag")) {
            map.put("nodeTag", labelList.get(parentPos).getList().get(childPos).getParamter());
        } else if (labelList.get(parentPos).getType().equalsIgnoreCase("orderTag")) {
            map.put("orderType", labelList.get(parentPos).getList().get(childPos).getParamter());
        }
    }


    /**
     * selectList holds one map per label row, from child index to selected flag. Clicking the item
     * that is already selected returns early, so the same filter is not requested twice.
     */
    public void onClickListener(int pos, int parentPosition, LabelContentAdapter adapter, List<HashMap<Integer, Boolean>> selectList) {
        // 点击了多个分类里面 pos
        if (oldParentPosition != parentPosition) {
            //这个判断是用来 防止 每次都刷新数据
            if (selectList.get(parentPosition).get(pos)) {
                return;
            }
            //将上次选中的item置成false
            for (Map.Entry<Integer, Boolean> entry : selectList.get(parentPosition).entrySet()) {
                if (entry.getValue()) {
                    selectList.get(parentPosition).put(entry.getKey(), false);
                    adapter.notifyItemChanged(entry.getKey());
                }
            }
            //将自己点击的置成true
            selectList.get(parentPosition).put(pos, true);
        } else {
            // In the same row as the last click, only oldPos can be selected, so it alone is
            // cleared.
            if (selectList.get(parentPosition).get(pos)) {
                return;
            }
            selectList.get(parentPosition).put(pos, true);
            selectList.get(parentPosition).put(oldPos, false);
        }

        // oldPos is refreshed here too, so the item that lost its selection redraws.
        adapter.notifyItemChanged(pos);
        adapter.notifyItemChanged(oldPos);
        this.oldPos = pos;
        this.oldParentPosition = parentPosition;

        // Replaces this row's entry in textMap and then rebuilds typeName from all entries in the
        // map's iteration order. Example: {0:"A", 1:"B"} plus a click on "C" in row 1 yields
        // "A·C·".
        if (textMap.size() > 0) {
            //如果上次点击跟这次是同一 一级栏目 就进行替换（根据position）
            Iterator<Map.Entry<Integer, String>> iterator = textMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, String> next = iterator.next();
                if (next.getKey() == parentPosition) {
                    iterator.remove();
                    textMap.remove(next.getKey());
                }
            }
            typeName = "";
            textMap.put(parentPosition, labelList.get(parentPosition).getList().get(pos).getName());
            Iterator<Map.Entry<Integer, String>> iterator1 = textMap.entrySet().iterator();
            while (iterator1.hasNext()) {
                Map.Entry<Integer, String> next1 = iterator1.next();
                typeName = typeName + next1.getValue() + "·";
            }

        } else {
            textMap.put(parentPosition, labelList.get(parentPosition).getList().get(pos).getName());
            // With no earlier selection the name is stored without the trailing "·" that the
            // rebuilt form uses.
            typeName = labelList.get(parentPosition).getList().get(pos).getName();
        }

        // A new filter always restarts from page 1 before the query map is updated and the request
        // is sent.
        page_num = 1;
        getType(parentPosition, pos);
        requestData();

    }

    //上拉加载
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests the next page with the same query map; because isFirstPage is already false
        // after a first result, setFilmData appends it.
        page_num++;
        mFiltrateViewModle.loadFilmList(ConfigUtil.getConfig().getSearch_condition_url(), map, page_num);
    }

    //下拉刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting isFirstPage makes setFilmData replace the grid instead of appending to it.
        isFirstPage = true;
        page_num = 1;
        mFiltrateViewModle.loadFilmList(ConfigUtil.getConfig().getSearch_condition_url(), map, page_num);

    }

    /**
     * Empties the grid before a new query: filmList is cleared and given back to any existing
     * adapter, and grid child views are removed. It then shows the loader and sends page_num with
     * the nodeId stored in the map. It depends on setClickType, setLoadView and
     * setFiltrateViewModle having been called, since it touches filmList, loadView and the view
     * model.
     */
    public void requestData() {
        filmList.clear();
        filtrateBinding.recyclerView.removeAllViews();
        if (filmVerticalAdapter != null) {
            filmVerticalAdapter.setNewInstance(filmList);
            filmVerticalAdapter.notifyDataSetChanged();
        }
        if (filmHorizontalAdapter != null) {
            filmHorizontalAdapter.setNewInstance(filmList);
            filmHorizontalAdapter.notifyDataSetChanged();
        }

        loadView.setVisibility(VISIBLE);
        map.put(NODE_ID, nodeId);
        mFiltrateViewModle.loadFilmList(ConfigUtil.getConfig().getSearch_condition_url(), map, page_num);
    }

    /**
     * Acts only when the refresh layout sits at or below the expanded app bar height. It then
     * shifts the app bar behavior's offset by minus that y, which pushes the app bar up by that
     * distance.
     */
    public void scrollToTop() {
        float y = filtrateBinding.smartRefrshLayout.getY();
        if (y >= expandedHeight) {

            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) filtrateBinding.appBarLayout.getLayoutParams();
            final CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                appBarLayoutBehavior.setTopAndBottomOffset((int) -y);
            }
        }
    }

    /**
     * Each call rebuilds the film grid and its adapter for the new type; item decoration is added
     * only on the first build.
     */
    public void setClickType(int clickType) {
        this.clickType = clickType;
        initFilmRecycle();
    }

    public void setFiltrateViewModle(FiltrateViewModle filtrateViewModle) {
        this.mFiltrateViewModle = filtrateViewModle;
    }

    public void setLoadView(LoadingIndicatorView loadingIndicatorView) {
        this.loadView = loadingIndicatorView;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Handles one film-list result. It stores the page info used by click statistics, stops the
     * refresh and load-more animations, and turns load-more off until the page size is checked.
     * Only the adapter matching clickType is touched; for any other clickType nothing further
     * happens.
     */
    public void setFilmData(StateEntity<List<com.nornezo.cshd.net.entity.detail.DetailsBean>> baseBeanStateEntity, PageInfoEntity data) {
        this.mPageInfo = data;
        filtrateBinding.smartRefrshLayout.setEnableLoadMore(false);
        filtrateBinding.smartRefrshLayout.finishLoadMore();
        filtrateBinding.smartRefrshLayout.finishRefresh();
        if (clickType == VERTICAL_LIST) {
            filmVerticalAdapter.removeEmptyView();
            // On a ConnectionException the network empty layout is shown. Any other exception sets
            // the data empty layout and then the filtrate-search one, each followed by setRefresh.
            // The method returns without reading the data.
            if (ObjectUtils.isNotEmpty(baseBeanStateEntity.getException())) {
                if (baseBeanStateEntity.getException() instanceof ConnectionException) {
                    filmVerticalAdapter.setEmptyView(R.layout.wasu_lib_base_widget_empty_net);
                    setRefresh(filmVerticalAdapter);
                } else {
                    filmVerticalAdapter.setEmptyView(R.layout.wasu_lib_base_widget_empty_data);
                    setRefresh(filmVerticalAdapter);
                    filmVerticalAdapter.setEmptyView(R.layout.wasu_lib_ui_widget_filtrate_search);
                    setRefresh(filmVerticalAdapter);
                }
                return;
            }
            if (ObjectUtils.isNotEmpty(baseBeanStateEntity.getData())) {
                if (isFirstPage) {
                    filmVerticalAdapter.setNewInstance(baseBeanStateEntity.getData());
                    isFirstPage = false;
                } else {
                    filmVerticalAdapter.addData(baseBeanStateEntity.getData());
                }
                // 12 items is treated as a full page: fewer (for example 7) ends load-more, while
                // 12 or more switches it on for the next page.
                if (baseBeanStateEntity.getData().size() < 12) {
                    filmVerticalAdapter.getLoadMoreModule().loadMoreEnd();
                    filtrateBinding.smartRefrshLayout.setEnableLoadMore(false);
                } else {
                    filtrateBinding.smartRefrshLayout.setEnableLoadMore(true);
                    filmVerticalAdapter.getLoadMoreModule().loadMoreComplete();
                }

            } else if (page_num == 1) {
                filmVerticalAdapter.setEmptyView(R.layout.wasu_lib_ui_widget_filtrate_search);
                setRefresh(filmVerticalAdapter);
            }
        } else if (clickType == HORIZONTAL_LIST) {
            // Mirrors the vertical branch above for the 2-column horizontal-poster adapter.
            filmHorizontalAdapter.removeEmptyView();
            if (ObjectUtils.isNotEmpty(baseBeanStateEntity.getException())) {
                if (baseBeanStateEntity.getException() instanceof ConnectionException) {
                    filmHorizontalAdapter.setEmptyView(R.layout.wasu_lib_base_widget_empty_net);
                    setRefresh(filmHorizontalAdapter);
                } else {
                    filmHorizontalAdapter.setEmptyView(R.layout.wasu_lib_base_widget_empty_data);
                    setRefresh(filmHorizontalAdapter);
                    filmHorizontalAdapter.setEmptyView(R.layout.wasu_lib_ui_widget_filtrate_search);
                    setRefresh(filmHorizontalAdapter);
                }
                return;
            }
            if (ObjectUtils.isNotEmpty(baseBeanStateEntity.getData())) {
                if (isFirstPage) {
                    filmHorizontalAdapter.setNewInstance(baseBeanStateEntity.getData());
                    isFirstPage = false;
                } else {
                    filmHorizontalAdapter.addData(baseBeanStateEntity.getData());
                }
                if (baseBeanStateEntity.getData().size() < 12) {
                    filmHorizontalAdapter.getLoadMoreModule().loadMoreEnd();
                    filtrateBinding.smartRefrshLayout.setEnableLoadMore(false);
                } else {
                    filmHorizontalAdapter.getLoadMoreModule().loadMoreComplete();
                    filtrateBinding.smartRefrshLayout.setEnableLoadMore(true);
                }
            } else if (page_num == 1) {
                filmHorizontalAdapter.setEmptyView(R.layout.wasu_lib_ui_widget_filtrate_search);
                setRefresh(filmHorizontalAdapter);
            }
        }

    }

    /**
     * Replaces the label rows used by getType, onClickListener and setTypeName, so row positions
     * in selectList must match this list.
     */
    public void setFiltrateData(List<LabelContentList> data) {
        labelAdapter.setNewData(data);
        this.labelList = data;
    }

    /**
     * Seeds the summary and query map from a row's preselected entries. Each selected name is
     * stored in textMap, appended to typeName with "·", and written to the map through getType. It
     * does not send a request.
     */
    public void setTypeName(int position, List<HashMap<Integer, Boolean>> selectList) {
        for (Map.Entry<Integer, Boolean> item : selectList.get(position).entrySet()) {
            if (item.getValue()) {
                textMap.put(position, labelList.get(position).getList().get(item.getKey()).getName());
                typeName = typeName + labelList.get(position).getList().get(item.getKey()).getName() + "·";
                getType(position, item.getKey());
            }
        }

    }

    /**
     * 图片标签点击掉弹统计接口
     */
    public void statisticClick(int position, int parentPosition, LabelContentBean info) {
        // mPageInfo starts as an empty entity and is replaced by setFilmData, so nothing is
        // reported while ObjectUtils treats it as empty.
        if (ObjectUtils.isEmpty(mPageInfo)) {
            return;
        }

        // Reports the label click with a "row-item" position, the label name, the current nodeId
        // and clickType.
        LogStatistic.getInstance().click(parentPosition + "-" + position, info.getName(),
                nodeId, "" + clickType, ConfigUtil.getConfig().getSearch_condition_url(), "0"
                , mPageInfo.getPageType(), mPageInfo.getPageName(),
                mPageInfo.getPageType(), mPageInfo.getPageName(), "");
    }

}
