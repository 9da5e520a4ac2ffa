/*
 * Backs the search screen in two ways. It keeps searched keywords in the local WSDatabase history
 * table through its searchHistoryDao, and it forwards media searches to a SearchApiDataSource.
 * History is read as LiveData capped by a limit. Saving a keyword either refreshes the update time
 * of a matching row or inserts a new one. Search results come back as the data source's LiveData
 * of ResultStatus, which callers observe.
 */
package com.nornezo.cshd.search.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.entity.SearchHistoryEntity;
import com.nornezo.cbn.entity.db.WSDatabase;
import com.nornezo.cbn.network.base.entity.ResultStatus;
import com.nornezo.cshd.net.api.datasource.SearchApiDataSource;
import com.nornezo.cshd.net.entity.search.SearchMediaEntity;

import java.util.Date;
import java.util.List;

public class SearchActivityViewModel extends AndroidViewModel {


    public SearchActivityViewModel(@NonNull Application application) {
        super(application);
    }

    //当前活动的data对象
    private LiveData<List<SearchHistoryEntity>> mHistoryList;

    /**
     * If the database call throws, the exception is swallowed and the LiveData stored by an
     * earlier call is returned instead, which is null if no earlier call succeeded.
     */
    public LiveData<List<SearchHistoryEntity>> getHistoryList(int limit) {
        try {
            mHistoryList = WSDatabase.getInstance(getApplication().getApplicationContext())
                    .searchHistoryDao().getHistory(limit);
        } catch (Exception e) {
        }
        return mHistoryList;
    }

    /**
     * The lookup by keyword comes first so that a repeated keyword keeps a single row. An existing
     * row only gets its update time set to the current epoch milliseconds, while a new row gets
     * both a create time and an update time.
     */
    public void save(String keyword) {
        SearchHistoryEntity search=   WSDatabase.getInstance(getApplication())
            .searchHistoryDao().queryBykeyWord(keyword);
        if (ObjectUtils.isNotEmpty(search)) {
            search.setUpdateTime(new Date().getTime());
            WSDatabase.getInstance(getApplication())
                    .searchHistoryDao().update(search);
        } else {
            SearchHistoryEntity history = new SearchHistoryEntity();
            history.setKeyWord(keyword);
            history.setCreateTime(new Date().getTime());
            history.setUpdateTime(new Date().getTime());
            WSDatabase.getInstance(getApplication())
                    .searchHistoryDao().insert(history);
        }
    }

    public void deleteHistory(SearchHistoryEntity history) {
        WSDatabase.getInstance(getApplication().getApplicationContext())
                .searchHistoryDao().delete(history);
    }

    //接口调用
    private SearchApiDataSource apiDataSource = new SearchApiDataSource();

    /**
     * All five arguments pass through unchanged, so the page number and page size the caller
     * chooses are exactly what the data source receives.
     */
    public MutableLiveData<ResultStatus<List<SearchMediaEntity>>> searchMedia(String keyword, String mediaType, String categoryId, int pageNum, int pageSize) {
        return apiDataSource.searchMedia(
                keyword,
                mediaType,
                categoryId,
                pageNum,
                pageSize
        );
    }

}
