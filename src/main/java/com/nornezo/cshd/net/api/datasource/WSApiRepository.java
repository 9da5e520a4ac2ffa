/*
 * Implements configuration and recommendation calls on one WSApiService fetched at construction.
 * Each method fills a string map, signs it for x-sign, turns it into the body, and passes the
 * Flowable to request(), whose get() yields the LiveData.
 */
package com.nornezo.cshd.net.api.datasource;

import androidx.lifecycle.LiveData;

import com.nornezo.cbn.base.config.entity.ConfigEntity;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;
import com.nornezo.cbn.network.base.entity.ResultStatus;
import com.nornezo.cbn.network.base.repository.BaseRepository;
import com.nornezo.cshd.net.api.WSApi;
import com.nornezo.cshd.net.api.service.WSApiService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WSApiRepository extends BaseRepository implements IWSApiRepository {
    private final WSApiService mApiService;

    public WSApiRepository() {
        mApiService = WSApi.getInstance().getApi();
    }

    @Override
    public LiveData<ResultStatus<ConfigEntity>> getConfigs() {
        Map<String, String> map = new HashMap<>();
        // This function name is the only parameter; no URL parameters are added.
        map.put("functionName", "getAppConf");
        return request(mApiService
                .getConfigs(getSignHmacSHA256(map), getRequestBody(map))).get();
    }

    @Override
    public LiveData<ResultStatus<List<ProviderMultiEntity>>> getRecommend(String url, int page, int pageSize) {
        Map<String, String> map = new HashMap<>();
        // Sent as strings, e.g. page 2 becomes "2"; url goes to @Url unchanged, not through
        // getBaseReqUrl.
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));
        addUrlParams(url, map);
        return request(mApiService
                .getRecommend(url, getSignHmacSHA256(map), getRequestBody(map))).get();
    }
}
