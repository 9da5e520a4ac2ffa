/*
 * Builds a two-column theatre listing: a fixed header (auto-scrolling carousel, three menu links,
 * two paged "section" groups) above a grid of column items that can be refreshed and extended page
 * by page. A refresh runs a fixed chain: movies are fetched, then series, then `checkDataFilter`
 * splits both lists into carousel and section data and calls `loadHomeData` for the grid. The grid
 * adapter's items sit one position after the header view, so span sizes and item offsets shift by
 * one. `headerPos` records where section titles fall so the decoration can tell the left column
 * from the right. The carousel timer is started and stopped around touches, `onResume`/`onPause`
 * and each carousel rebuild.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.adapter.Theatre1ListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TheatreBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modtheatrestyle1.R;
import com.zenbefen.android.factory.ui.views.viewpager.SlideViewPager;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.OnDataResult;
import com.zenbefen.android.factory.utils.Theatre1DataUtil;
import com.zenbefen.android.factory.utils.TheatreDataUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class ModWasuTVListFragment extends BaseSimpleFragment implements SmartRecyclerDataLoadListener {
    private LinearLayout sectionLayout;
    private List<View> mImageViews;
    private SlideViewPager slideViewPager;
    private int slideWidth;
    private int slideHeight;
    private int slideCount;//轮播条目数
    private LinearLayout sliderLayout;
    private SmartRecyclerViewLayout smartRecycleView;
    /**
     * Filled by getModuleData with "" as default; an empty link makes its menu item do nothing on
     * click.
     */
    private String movieLink, tvLink, moreLink;
    private Theatre1ListAdapter adapter;
    private View headerView;
    private Theatre1ListAdapter movieAdapter;
    private final static int scrollingTime = 3000;//轮播自动滚动时间
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Index of the section page now shown; -1 marks that the last page is shown, so the next
     * click's increment lands on page 0.
     */
    private int moviePage = -1;
    private int seriesPage = -1;
    /**
     * Items per section page; setSectionView also hard-codes 4 for the first page.
     */
    private final static int SECTION_PAGE_COUNT = 4;

    /**
     * Carousel beans; after initAdViewpager it also holds the two wrap-around copies, so it is
     * cleared at the start of every checkDataFilter.
     */
    private final ArrayList<TheatreBean> sliderData = new ArrayList<>();
    private final ArrayList<TheatreBean> listData = new ArrayList<>();
    /**
     * Raw results of the movie and series fetches, replaced on every reload, even when a fetch
     * fails.
     */
    private final ArrayList<TheatreBean> movieOriList = new ArrayList<>();
    private final ArrayList<TheatreBean> seriesOriList = new ArrayList<>();
    /**
     * Created once, the first time a list has at least two items, and reused; only their child
     * lists are replaced on later reloads.
     */
    private TheatreBean movieSectionData, seriesSectionData;
    private Theatre1ListAdapter seriesAdapter;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        smartRecycleView = new SmartRecyclerViewLayout(mContext);
        smartRecycleView.setBackgroundColor(ColorUtil.getColor("#F8F8F8"));
        smartRecycleView.setSmartRecycleDataLoadListener(this);
        smartRecycleView.setPullLoadEnable(true);
        adapter = new Theatre1ListAdapter(mContext, sign, true);
        smartRecycleView.setAdapter(adapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        // Position 0 is the header view, so adapter item i sits at grid position i+1;
        // section-title beans span both columns, every other item spans one.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                }
                // Positions at or past getAdapterItemCount() skip the bean lookup and take one
                // span.
                if (position < adapter.getAdapterItemCount()) {
                    TheatreBean itemBean = adapter.getItem(position - 1);
                    if (itemBean != null) {
                        return itemBean.isHeader() ? 2 : 1;
                    }
                }
                return 1;
            }
        });
        smartRecycleView.setLayoutManager(gridLayoutManager);
        RecyclerView recyclerView = smartRecycleView.getRecyclerView();
        recyclerView.addItemDecoration(new CustomItemDecoration());
        // The header must exist before setHeaderView; initHeaderView inflates only once and keeps
        // the same view afterwards.
        initHeaderView();
        smartRecycleView.setHeaderView(headerView);
        return smartRecycleView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the movie → series → column fetch chain that fills the whole screen.
        reloadData();
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        movieLink = ConfigureUtils.getMultiValue(module_data, "attrs/movieLink", "");
        tvLink = ConfigureUtils.getMultiValue(module_data, "attrs/tvLink", "");
        moreLink = ConfigureUtils.getMultiValue(module_data, "attrs/moreLink", "");
    }

    private void initHeaderView() {
        if (headerView == null) {
            headerView = LayoutInflater.from(mContext).inflate(R.layout.theatre1_list_header_layout, null);
            sectionLayout = headerView.findViewById(R.id.header_section_layout);
            sliderLayout = headerView.findViewById(R.id.header_slider_container);
            slideViewPager = headerView.findViewById(R.id.header_slider_paper);
            View menuMovie = headerView.findViewById(R.id.header_menu_movie_layout);
            Util.setClickListener(menuMovie, new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View view) {
                    if (!TextUtils.isEmpty(movieLink)) {
                        Go2Util.goTo(mContext, movieLink, null, null, null);
                    }
                }
            });
            View menuTv = headerView.findViewById(R.id.header_menu_tv_layout);
            Util.setClickListener(menuTv, new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View view) {
                    if (!TextUtils.isEmpty(tvLink)) {
                        Go2Util.goTo(mContext, tvLink, null, null, null);
                    }
                }
            });
            View menuMore = headerView.findViewById(R.id.header_menu_more_layout);
            Util.setClickListener(menuMore, new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View view) {
                    if (!TextUtils.isEmpty(moreLink)) {
                        Go2Util.goTo(mContext, moreLink, null, null, null);
                    }
                }
            });
        }
    }

    /**
     * 数据处理，获取图片轮播和二级栏
     */
    private void checkDataFilter() {
        sliderData.clear();
        if (movieOriList.size() > 0) {
            // E.g. 5 movies: items 0–1 go to the carousel and items 2–4 become the section's
            // children; with exactly 2 the section's children are set to null and the section is
            // skipped; with 1 the item goes to the carousel and the section keeps whatever
            // children it had.
            if (movieOriList.size() >= 2) {
                sliderData.addAll(movieOriList.subList(0, 2));
                if (movieSectionData == null) {
                    movieSectionData = new TheatreBean();
                    movieSectionData.setTitle("观佳片·温柔电影时光");
                }

                if (movieOriList.size() > 2) {
                    ArrayList<TheatreBean> list = new ArrayList<>(movieOriList.subList(2, movieOriList.size()));
                    movieSectionData.setChildData(list);
                } else {
                    movieSectionData.setChildData(null);
                }
            } else {
                sliderData.addAll(movieOriList);
            }
        }
        if (seriesOriList.size() > 0) {
            if (seriesOriList.size() >= 2) {
                sliderData.addAll(seriesOriList.subList(0, 2));
                if (seriesSectionData == null) {
                    seriesSectionData = new TheatreBean();
                    seriesSectionData.setTitle("看好剧·品味幸福生活");
                }

                if (seriesOriList.size() > 2) {
                    ArrayList<TheatreBean> list = new ArrayList<>(seriesOriList.subList(2, seriesOriList.size()));
                    seriesSectionData.setChildData(list);
                } else {
                    seriesSectionData.setChildData(null);
                }
            } else {
                sliderData.addAll(seriesOriList);
            }
        }
        // Header content is rebuilt before loadHomeData requests the grid data.
        setSliderData();
        setSectionData();
        loadHomeData();
    }

    private void reloadData() {
        // setHeaderPos only appends, so old positions must be dropped before a new load.
        headerPos.clear();
        // The series fetch starts inside both movie callbacks, so checkDataFilter runs exactly
        // once per reload with both lists settled.
        Theatre1DataUtil.getMovie(2, movieResult);
    }

    OnDataResult movieResult = new OnDataResult() {
        @Override
        public void onDataResult(List<TheatreBean> data) {
            movieOriList.clear();
            if (data != null && data.size() > 0) {
                movieOriList.addAll(data);
            }
            Theatre1DataUtil.getSeries(2, seriesResult);
        }

        @Override
        public void onFail(int errorCode, String msg) {
            movieOriList.clear();
            Theatre1DataUtil.getSeries(2, seriesResult);
        }
    };

    OnDataResult seriesResult = new OnDataResult() {
        @Override
        public void onDataResult(List<TheatreBean> data) {
            seriesOriList.clear();
            if (data != null && data.size() > 0) {
                seriesOriList.addAll(data);
            }
            checkDataFilter();
        }

        @Override
        public void onFail(int errorCode, String msg) {
            seriesOriList.clear();
            checkDataFilter();
        }
    };

    /**
     * Page number of the "hot" list; loadMoreData sends it as the page parameter.
     */
    private int page = 1;

    @Override
    public void onLoadMore(SmartRecyclerListener smartListener, boolean isRefresh) {
        // The same callback serves pull-up (next page) and pull-to-refresh (page back to 1 and the
        // full chain rerun).
        if (!isRefresh) {
            page = page + 1;
            loadMoreData();
        } else {
            page = 1;
            reloadData();
        }
    }

    private void loadHomeData() {
        // Cleared before the request, so if it fails listData stays empty and setHeaderPos in the
        // error path records nothing.
        listData.clear();
        String url = ConfigureUtils.getUrl(api_data, "column", null);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String responseInfo) {
                // The adapter is cleared before validation, so an invalid response leaves the grid
                // empty.
                adapter.clearData();
                if (!ValidateHelper.isValidData(mActivity, responseInfo)) {
                    return;
                }
                // Stores the raw response in the local database under the request URL.
                Util.save(fdb, DBListBean.class, responseInfo, url);
                ArrayList<TheatreBean> list = TheatreDataUtils.parseSectionData(responseInfo);
                if (list != null && list.size() > 0) {
                    listData.addAll(list);
                    // Header positions are recorded before the items reach the adapter, so the
                    // decoration sees them on first layout.
                    setHeaderPos();
                    adapter.appendData(listData);
                    smartRecycleView.setPullLoadEnable(true);
                } else {
                    smartRecycleView.showEmpty();
                }
                smartRecycleView.showData(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                setHeaderPos();
                if (adapter.isEmpty()) {
                    smartRecycleView.showFailure();
                } else {
                    smartRecycleView.showData(true);
                }
            }
        });
    }

    private void loadMoreData() {
        String url = ConfigureUtils.getUrl(api_data, "hot", null) + "&page=" + page;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String responseInfo) {
                // An invalid page only stops the loading state; page is not rolled back here.
                if (!ValidateHelper.isValidData(mActivity, responseInfo, false)) {
                    smartRecycleView.showData(true);
                    return;
                }
                // The result is used without a null check, so an empty list, not null, is how "no
                // more data" arrives.
                ArrayList<TheatreBean> list = TheatreDataUtils.parseTheatreList(responseInfo);
                if (list.size() == 0) {
                    showToast(Util.getString(R.string.no_more_data), 0);
                } else {
                    adapter.appendData(list);
                    // listData gets the new items but setHeaderPos is not rerun, so headerPos
                    // covers only the column data.
                    listData.addAll(list);
                }
                smartRecycleView.showData(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Undo the increment from onLoadMore so the next pull-up asks for the same page
                // again.
                page = page - 1;
                if (adapter.isEmpty()) {
                    smartRecycleView.showFailure();
                } else {
                    smartRecycleView.showData(true);
                }
            }
        });
    }

    /**
     * 设置轮播数据，处理显示或隐藏
     */
    private void setSliderData() {
        // The timer is stopped before the pager is rebuilt and restarted only if there are slides.
        setPageStop();
        if (sliderData != null && sliderData.size() > 0) {
            slideWidth = Variable.WIDTH;
            // Fixed 375:211 aspect ratio; e.g. width 1080 gives 1080*211/375 = 607 px with integer
            // division.
            slideHeight = slideWidth * 211 / 375;
            LinearLayout.LayoutParams slideLayoutParam = new LinearLayout.LayoutParams(slideWidth, slideHeight);
            slideViewPager.setLayoutParams(slideLayoutParam);
            initAdViewpager();
            setPageStart();
            Util.setVisibility(sliderLayout, View.VISIBLE);
        } else {
            Util.setVisibility(sliderLayout, View.GONE);
        }
    }

    private void setSectionData() {
        // Section groups are rebuilt from scratch on every call.
        sectionLayout.removeAllViews();
        if (movieSectionData != null && movieSectionData.hasChildData()) {
            // setSectionView already shows the first page, so the first click must move to page 1.
            moviePage = 0;

            movieAdapter = setSectionView(movieSectionData, new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View view) {
                    // E.g. 10 children: page 0 shows 0–3; click → page 1, slice 4–7 (end 8 < 10);
                    // click → page 2, start 8, end 12 ≥ 10, so items 8–9 and page -1; click → page
                    // 0 again. With exactly 4 children, page 1 starts at 4 ≥ 4, wraps to 0 and
                    // shows the same four.
                    moviePage += 1;
                    ArrayList<TheatreBean> list = movieSectionData.getChildData();
                    int start = moviePage * SECTION_PAGE_COUNT;
                    int end = (moviePage + 1) * SECTION_PAGE_COUNT;
                    if (start >= list.size()) {
                        moviePage = 0;
                        start = 0;
                        end = SECTION_PAGE_COUNT;
                    }
                    ArrayList<TheatreBean> data;
                    if (end < list.size()) {
                        data = new ArrayList<>(list.subList(start, end));
                    } else {
                        data = new ArrayList<>(list.subList(start, list.size()));
                        moviePage = -1;
                    }
                    movieAdapter.clearData();
                    movieAdapter.appendData(data);
                }
            });
        }
        if (seriesSectionData != null && seriesSectionData.hasChildData()) {
            seriesPage = 0;

            seriesAdapter = setSectionView(seriesSectionData, new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View view) {
                    // Same paging rule as the movie section, on the series children and
                    // seriesPage.
                    seriesPage += 1;
                    ArrayList<TheatreBean> list = seriesSectionData.getChildData();
                    int start = seriesPage * SECTION_PAGE_COUNT;
                    int end = (seriesPage + 1) * SECTION_PAGE_COUNT;
                    if (start >= list.size()) {
                        seriesPage = 0;
                        start = 0;
                        end = SECTION_PAGE_COUNT;
                    }
                    ArrayList<TheatreBean> data;
                    if (end < list.size()) {
                        data = new ArrayList<>(list.subList(start, end));
                    } else {
                        data = new ArrayList<>(list.subList(start, list.size()));
                        seriesPage = -1;
                    }
                    seriesAdapter.clearData();
                    seriesAdapter.appendData(data);
                }
            });
        }
    }

    /**
     * Inflates one section group, wires its refresh button to the given listener, shows up to the
     * first four children in a two-column grid and returns that grid's adapter so the listener can
     * swap its page.
     */
    private Theatre1ListAdapter setSectionView(TheatreBean data, OnClickEffectiveListener onClickListener) {
        View sectionView = LayoutInflater.from(mContext).inflate(R.layout.theatre1_list_section_group, null);
        TextView header = sectionView.findViewById(R.id.section_title);
        header.setText(data.getTitle());
        LinearLayout sectionRefreshLayout = sectionView.findViewById(R.id.section_refresh_layout);
        Util.setVisibility(sectionRefreshLayout, View.VISIBLE);
        sectionRefreshLayout.setOnClickListener(onClickListener);
        RecyclerView sectionRecyclerView = sectionView.findViewById(R.id.section_data);
        Theatre1ListAdapter adapter = new Theatre1ListAdapter(mContext, sign, true);
        ArrayList<TheatreBean> list = data.getChildData();
        // Without children the grid is hidden but the title and refresh button are still added.
        if (list != null && list.size() > 0) {
            sectionRecyclerView.setAdapter(adapter);
            sectionRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            sectionRecyclerView.setVisibility(View.VISIBLE);
            if (list.size() >= 4) {
                adapter.appendData(new ArrayList<TheatreBean>(list.subList(0, 4)));
            } else {
                adapter.appendData(list);
            }
        } else {
            sectionRecyclerView.setVisibility(View.GONE);
        }
        sectionLayout.addView(sectionView);
        return adapter;
    }

    private void initAdViewpager() {
        if (sliderData != null && sliderData.size() > 0) {
            mImageViews = new ArrayList<>();
            slideCount = sliderData.size();
            // For looping, a copy of the last slide goes in front and a copy of the first at the
            // end: [A,B,C] becomes [C,A,B,C,A] and slideCount becomes 5; a single slide gets no
            // copies.
            if (slideCount != 1) {
                slideCount += 2;
                sliderData.add(0, sliderData.get(sliderData.size() - 1));
                // Index 1 is the original first slide, since one item was just inserted at index
                // 0.
                sliderData.add(sliderData.get(1));
            }
            for (int i = 0; i < slideCount; i++) {
                final TheatreBean slideBean = sliderData.get(i);
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaderUtil.loadingImg(mContext, slideBean.getImage(), imageView, slideWidth, slideHeight);
                mImageViews.add(imageView);
                imageView.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View view) {
                        Theatre1DataUtil.goToDetail(mContext, sign, slideBean);
                    }
                });
            }
            slideViewPager.setAdapter(new MyPagerAdapter(mImageViews));
            slideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    int size = mImageViews.size();
                    int cuIndex = slideViewPager.getCurrentItem();
                    // Landing on a copy jumps without animation to the real slide it mirrors:
                    // index 0 goes to size-2 (real last), index size-1 goes to 1 (real first).
                    // Checking on DRAGGING too handles a swipe that starts on a copy.
                    if ((state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) && slideCount != 1) {
                        if (cuIndex == 0) {
                            slideViewPager.setCurrentItem(size - 2, false);
                        } else if (cuIndex == size - 1) {
                            slideViewPager.setCurrentItem(1, false);
                        }
                    }
                }
            });
            slideViewPager.setOnDispatchTouchEventListener(new SlideViewPager.OnDispatchTouchEventListener() {
                @Override
                public void onTouchDown() {
                    setPageStop();
                }

                @Override
                public void onTouchUp() {
                    setPageStart();
                }
            });
            // Start on the first real slide, past the leading copy.
            slideViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setPageStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        setPageStop();
    }

    private final List<Integer> headerPos = new ArrayList<>();

    /**
     * Records the listData indexes of section-title beans; it only appends, and reloadData clears
     * the list.
     */
    private void setHeaderPos() {
        for (int i = 0; i < listData.size(); i++) {
            boolean isHeader = listData.get(i).isHeader();
            if (isHeader) {
                headerPos.add(i);
            }
        }
    }

    /**
     * Returns 1 for the left column, 0 for the right, counting from the last title strictly before
     * childPos. E.g. titles at 0 and 5: childPos 6 → (6-5)%2 = 1, left; childPos 7 → 0, right.
     * With no title before childPos the item is treated as left.
     */
    private int getItemColumn(int childPos) {
        int xColumn;
        if (headerPos.size() > 0) {
            int index = -1;
            int lastPos = -1;
            for (int i = 0; i < headerPos.size(); i++) {
                int headerchild = headerPos.get(i);
                if (childPos <= headerchild) {
                    break;
                } else {
                    index = i;
                    lastPos = headerchild;
                }
            }
            if (index != -1 && lastPos != -1) {
                xColumn = (childPos - lastPos) % 2;//左侧为1，右侧为0
            } else {
                xColumn = 1;
            }
        } else {
            xColumn = 1;
        }
        return xColumn;
    }

    private void setPageStart() {
        if (slideViewPager != null && sliderData != null) {
            // Stopping first means at most one executor is ever running, so the null check below
            // always passes.
            setPageStop();
            if (scheduledExecutorService == null) {
                // scrollingTime is passed for both timing arguments of the fixed-rate schedule.
                scheduledExecutorService = ThreadPoolUtil.executeScheduleAtFixedRate(new MyTimeTask(mContext), scrollingTime, scrollingTime);
            }
        }
    }

    private void setPageStop() {
        if (scheduledExecutorService != null) {
            ThreadPoolUtil.releaseThreadPool(scheduledExecutorService);
            scheduledExecutorService = null;
        }
    }

    /**
     * Timer task that advances the carousel one page per tick.
     */
    private class MyTimeTask implements Runnable {

        private final Context context;

        public MyTimeTask(Context context) {
            this.context = context;

        }

        @Override
        public void run() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mImageViews != null && mImageViews.size() > 0) {
                        int cuItem = slideViewPager.getCurrentItem();
                        // Moving onto the trailing copy lets the scroll-state listener jump back
                        // to the first real slide.
                        slideViewPager.setCurrentItem(cuItem + 1, true);
                    }
                }
            });
        }
    }

    /**
     * Adds side spacing to grid items; the header view and section titles get zero offsets on all
     * sides.
     */
    private class CustomItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if (pos == 0) {//RecyclerView上部
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            } else if (pos <= adapter.getAdapterItemCount()) {//RecyclerView子条目
                // Adapter item index, one less than the grid position because of the header view.
                int position = pos - 1;
                TheatreBean itemBean = adapter.getItem(position);
                if (itemBean != null && itemBean.isHeader()) {//标题
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                } else {
                    // dp2px(12) is the outer margin; half of dp2px(6) is each inner margin, giving
                    // 6dp between the two columns.
                    int pos16 = SizeUtils.dp2px(12);
                    int pos8 = SizeUtils.dp2px(6);
                    int xColumn = getItemColumn(position);
                    if (xColumn == 1) {
                        outRect.left = pos16;
                    } else {
                        outRect.left = pos8 / 2;
                    }
                    if (xColumn == 0) {
                        outRect.right = pos16;
                    } else {
                        outRect.right = pos8 / 2;
                    }
                }
            }
        }
    }
}
