/*
 * Contract for paged media search; callers observe the returned MutableLiveData, which holds a
 * ResultStatus around the matches.
 */
package com.nornezo.cshd.net.api.datasource;

import androidx.lifecycle.MutableLiveData;

import com.nornezo.cbn.network.base.entity.ResultStatus;
import com.nornezo.cshd.net.entity.search.SearchMediaEntity;

import java.util.List;

public interface ISearchApiDataSource {

    MutableLiveData<ResultStatus<List<SearchMediaEntity>>> searchMedia(String url, String keyword, String pageEndPos, int page, int pageSize);

}
