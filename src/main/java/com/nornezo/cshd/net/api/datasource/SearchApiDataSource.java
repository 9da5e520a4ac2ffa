/*
 * Builds a search request for media from a tag, keyword and page parameters. The parameters are
 * signed and sent as the request body.
 */
package com.nornezo.cshd.net.api.datasource;

import androidx.lifecycle.MutableLiveData;

import com.nornezo.cbn.network.base.entity.ResultStatus;
import com.nornezo.cbn.network.base.repository.BaseRepository;
import com.nornezo.cshd.net.api.SearchDataApi;
import com.nornezo.cshd.net.entity.search.SearchMediaEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 媒资搜索：搜索分类 tag、关键词和分页参数随请求体签名后提交
 */
public class SearchApiDataSource extends BaseRepository implements ISearchApiDataSource {

    @Override
    public MutableLiveData<ResultStatus<List<SearchMediaEntity>>> searchMedia(String url, String tag, String keyword, int page, int pageSize) {
        Map<String, String> map = new HashMap<>();
        // URL-derived parameters go in first, so the fixed keys below replace any with the same
        // name.
        addUrlParams(url, map);
        if (tag != null) map.put("tag", tag);
        // A null keyword is sent as an empty string, but a null tag leaves the key out.
        map.put("keyword", keyword == null ? "" : keyword);
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));
        // The same map feeds both the signature and the body, so any new key must be added before
        // this call.
        return request(SearchDataApi.getInstance().getApi()
                .searchMedia(getBaseReqUrl(url), getSignHmacSHA256(map), getRequestBody(map))).get();
    }
}
