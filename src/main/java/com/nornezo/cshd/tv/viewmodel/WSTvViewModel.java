/*
 * Loads the module config and the recommended sections for the TV channel page.
 */
package com.nornezo.cshd.tv.viewmodel;

import androidx.lifecycle.LiveData;

import com.nornezo.cbn.base.config.entity.ConfigEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.network.base.entity.ResultStatus;
import com.nornezo.cshd.net.api.datasource.WSApiRepository;

import java.util.List;

/**
 * 电视频道页：模块配置与推荐楼层
 */
public class WSTvViewModel extends TvBaseViewModel {
    private WSApiRepository repository;

    private WSApiRepository repository() {
        // Created on first use and reused for both requests.
        if (repository == null) repository = new WSApiRepository();
        return repository;
    }

    public LiveData<ResultStatus<ConfigEntity>> getConfigs() {
        return repository().getConfigs();
    }

    public LiveData<ResultStatus<List<ProviderMultiEntity>>> getRecommend(String url) {
        // Reads pageNum and pageSize when called, so set them first.
        return repository().getRecommend(url, pageNum, pageSize);
    }
}
