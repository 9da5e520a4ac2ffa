/*
 * Shows a filter screen for one category whose tag comes from the intent extras. The tag is
 * matched against the config tag list and turned into a filter URL that FiltrateViewModle loads.
 * onCreate sets the title and click type, then initData fetches and caches the config if it lacks
 * a search condition URL before running getData. getData checks a sign value, observes the filter
 * and film lists and starts the load. The handlers swap the loader for content or an error panel,
 * whose refresh buttons rerun the load.
 */
package com.nornezo.cshd.media.channel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.kingja.loadsir.callback.EmptyDataCallback;
import com.nornezo.cbn.base.activity.WasuBaseActivity;
import com.nornezo.cbn.base.config.ConfigUtil;
import com.nornezo.cbn.base.config.entity.ConfigEntity;
import com.nornezo.cbn.base.config.entity.ConfigTagEntity;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.common.utilcode.util.SPUtils;
import com.nornezo.cbn.common.utilcode.util.SignUtils;
import com.nornezo.cbn.network.base.entity.RequestStatus;
import com.nornezo.cbn.network.base.entity.ResultStatus;
import com.nornezo.cbn.network.base.exception.ConnectionException;
import com.nornezo.cshd.R;
import com.nornezo.cshd.WSConfig;
import com.nornezo.cshd.databinding.WasuActivityChannelBinding;
import com.nornezo.cshd.media.channel.viewmodle.FiltrateViewModle;
import com.nornezo.cshd.media.channel.widget.TopView;
import com.nornezo.cshd.net.entity.StateEntity;
import com.nornezo.cshd.net.entity.channel.LabelListBean;
import com.nornezo.cshd.net.entity.detail.DetailsBean;
import com.nornezo.cshd.search.SearchActivity;

import java.util.List;

public class FiltrateLabelActivity extends WasuBaseActivity<WasuActivityChannelBinding> {


    private String tag = "";
    private String title="";

    private FiltrateViewModle activityScopeViewModel;

    /**
     * reqUrl is never reassigned in this class, so every filter URL is built with an empty string
     * as its third argument.
     */
    private String reqUrl = "";
    private TopView.OnBackClickListener onBackClickListener = new TopView.OnBackClickListener(){

        @Override
        public void onBackClick(View view) {
            finish();
        }
    };

    private TopView.OnBtnRightClickListener onBtnRightClickListener = new TopView.OnBtnRightClickListener() {
        @Override
        public void onBtnClick(View v) {
            Intent intent = new Intent(FiltrateLabelActivity.this, SearchActivity.class);
            startActivity(intent);
        }
    };

    /**
     * This listener only reissues loadFiltrateList and relies on the observer that getData already
     * registered to deliver the result to handleData.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getBinding().loadView.setVisibility(View.VISIBLE);
            getBinding().emptyData.flContainer.setVisibility(View.GONE);
            getBinding().emptyNet.flContainer.setVisibility(View.GONE);
            ConfigTagEntity configTagEntity = getTagEntity();
            activityScopeViewModel.loadFiltrateList(WSConfig.getFiltrUrl(configTagEntity.getKey(),configTagEntity.getName(),reqUrl));
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent() != null){
            if(getIntent().hasExtra("CLICK_TYPE")){
                isForcePageView = true;
                tag = getIntent().getStringExtra("CLICK_TYPE");
                if("movie".equals(tag)){
                    title="电影";
                    getBinding().filtrateView.setClickType(9);
                }else if("series".equals(tag)){
                    title="电视剧";
                    getBinding().filtrateView.setClickType(10);
                }else if("column".equals(tag)){
                    title="综艺";
                    getBinding().filtrateView.setClickType(10);
                }

            }
            // EXTRA_TAG is read after CLICK_TYPE, so when both extras are present its value
            // replaces tag, title and click type. A tag outside the three known values leaves
            // title empty and the click type untouched.
            if(getIntent().hasExtra("EXTRA_TAG")){
                isForcePageView = true;
                tag = getIntent().getStringExtra("EXTRA_TAG");
                if("movie".equals(tag)){
                    title="电影";
                    getBinding().filtrateView.setClickType(9);
                }else if("series".equals(tag)){
                    title="电视剧";
                    getBinding().filtrateView.setClickType(10);
                }else if("column".equals(tag)){
                    title="综艺";
                    getBinding().filtrateView.setClickType(10);
                }

            }
        }
        // initData dereferences activityScopeViewModel, so initViewModel must have run by this
        // point.
        initData();
    }

    @Override
    public void setPageTypeName(){
        super.setPageTypeName();
        mPageInfo.setPageType("filter_video_list");
        mPageInfo.setPageName("筛选视频列表"+"_"+title);
    }
    @Override
    public void initViewModel() {
        activityScopeViewModel = getActivityScopeViewModel(FiltrateViewModle.class);
    }

    private void initData() {
        getBinding().topView.setTitle(title);
        getBinding().loadView.setVisibility(View.VISIBLE);
        // Without a search condition URL, getData runs only from handleConfiData after a
        // successful config fetch. Otherwise it runs at once.
        if(ObjectUtils.isEmpty(ConfigUtil.getConfig().getSearch_condition_url())){
            activityScopeViewModel.getConfigs().observe(this,it->{
                handleConfiData(it);
            });
        }else {
            getData();
        }

    }

    private void getData() {
        boolean isSign = false;
        String entityStr = SignUtils.getSign(this);
        String signKey = WSConfig.getConfigSignKey();
        // isSign is true only when the SignUtils value is non-empty and equals the configured key.
        // Any other outcome skips the request, and handleData(null) shows the empty-data panel.
        if (ObjectUtils.isNotEmpty(entityStr) && entityStr.equals(signKey)) {
            isSign = true;
        }
        if(!isSign){
            getBinding().topView.setViewVisible(true,true,false);
            handleData(null);
            return;
        }

        // The filter-list observer is attached before loadFiltrateList starts the load.
        activityScopeViewModel.getFiltrateList().observe(this,it->{
            handleData(it);
        });
        ConfigTagEntity configTagEntity = getTagEntity();
        activityScopeViewModel.loadFiltrateList(WSConfig.getFiltrUrl(configTagEntity.getKey(),configTagEntity.getName(),reqUrl));
        activityScopeViewModel.getFilmList().observe(this,it->{
            handleFilmData(it);
        });
    }

    private ConfigTagEntity getTagEntity() {
        // Any exception while reading the list or comparing tags, such as a null getTag, is
        // swallowed. Execution then falls through to a freshly constructed ConfigTagEntity, so
        // callers never get null.
        try {
            List<ConfigTagEntity> listTag = ConfigUtil.getConfigTagList();
            for (ConfigTagEntity entity:listTag) {
                if (entity.getTag().equals(tag)) {
                    return entity;
                }
            }
        }catch (Exception e){

        }
        return new ConfigTagEntity();
    }

    private void handleConfiData(ResultStatus<ConfigEntity> resultStatus) {
        if (ObjectUtils.isNotEmpty(resultStatus)) {
            if (resultStatus.getRequestStatus() == RequestStatus.SUCCESS) {
                // On success the config is stored as JSON under CONFIG_ENTITY in the WASU_SP_NAME
                // preferences before getData runs. A FAILED status or a null result shows the
                // empty-data state, and other statuses do nothing.
                SPUtils.getInstance("WASU_SP_NAME").put("CONFIG_ENTITY", new Gson().toJson(resultStatus.getValue()));
                getData();
            }else if(resultStatus.getRequestStatus() == RequestStatus.FAILED){
                showContent(EmptyDataCallback.class, R.id.btn_refresh);
            }
        }else{
            showContent(EmptyDataCallback.class, R.id.btn_refresh);
        }
    }

    /**
     * Every path first hides the loader. A null entity, an exception or missing data each end with
     * one error panel shown, and a ConnectionException picks the no-network panel.
     */
    private void handleData(StateEntity<LabelListBean> entity) {
        getBinding().loadView.setVisibility(View.GONE);
        if (ObjectUtils.isEmpty(entity)) {
            //加载失败
            getBinding().emptyData.flContainer.setVisibility(View.VISIBLE);
            return;
        }
        if (ObjectUtils.isNotEmpty(entity.getException())) {
            if (entity.getException() instanceof ConnectionException) {
                getBinding().emptyNet.flContainer.setVisibility(View.VISIBLE);
            } else {
                getBinding().emptyData.flContainer.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (ObjectUtils.isNotEmpty(entity.getData())) {
            // The node name from the response replaces the title chosen in onCreate.
            getBinding().topView.setTitle(entity.getData().getNodeName());
            getBinding().filtrateView.setNodeId(entity.getData().getNodeId());
            getBinding().emptyNet.flContainer.setVisibility(View.GONE);
            getBinding().emptyData.flContainer.setVisibility(View.GONE);
        } else {
            //加载失败
            getBinding().emptyData.flContainer.setVisibility(View.VISIBLE);
            return;
        }
        getBinding().filtrateView.setFiltrateData(entity.getData().getList());

    }

    private void handleFilmData(StateEntity<List<DetailsBean>> entity) {
        getBinding().loadView.setVisibility(View.GONE);
        // Unlike handleData, this does not inspect entity; filtrateView receives it as is, along
        // with mPageInfo.
        getBinding().filtrateView.setFilmData(entity,mPageInfo);
    }

    @Override
    public void initView() {
        getBinding().filtrateView.setFiltrateViewModle(activityScopeViewModel);
        getBinding().filtrateView.setLoadView(getBinding().loadView);
        // Both refresh buttons share onClickListener, so a retry from either panel reloads the
        // same filter URL.
        getBinding().emptyNet.btnRefresh.setOnClickListener(onClickListener);
        getBinding().emptyData.btnRefresh.setOnClickListener(onClickListener);
        getBinding().topView.setOnBackClickListener(onBackClickListener);
        getBinding().topView.setRightIcon(R.drawable.ic_commom_search);
        getBinding().topView.setOnBtnRightClickListener(onBtnRightClickListener);
    }

    @Override
    public void onRetry() {

    }
}
