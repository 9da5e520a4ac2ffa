/*
 * Contract for app configuration and paged recommendations; both return LiveData wrapping a
 * ResultStatus, so callers observe the outcome.
 */
package com.nornezo.cshd.net.api.datasource;

import androidx.lifecycle.LiveData;

import com.nornezo.cbn.base.config.entity.ConfigEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.network.base.entity.ResultStatus;

import java.util.List;

public interface IWSApiRepository {
    LiveData<ResultStatus<ConfigEntity>> getConfigs();

    LiveData<ResultStatus<List<ProviderMultiEntity>>> getRecommend(String url, int page, int pageSize);
}
