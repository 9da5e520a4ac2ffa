/*
 * Backs the filter screen. loadFiltrateList fetches the label list for a content id, and
 * loadFilmList fetches one page of films using filter parameters. Both post either the data or the
 * error, wrapped in a StateEntity, to a MutableLiveData that is created lazily and handed out by
 * its getter. getConfigs passes through the repository's LiveData.
 */
package com.nornezo.cshd.media.channel.viewmodle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nornezo.cbn.base.config.entity.ConfigEntity;
import com.nornezo.cbn.common.logger.Logger;
import com.nornezo.cbn.network.base.callback.RequestCallback;
import com.nornezo.cbn.network.base.entity.ResultStatus;
import com.nornezo.cbn.network.base.exception.BaseException;
import com.nornezo.cshd.net.api.datasource.FiltrateDataApiDataSource;
import com.nornezo.cshd.net.api.datasource.WSApiRepository;
import com.nornezo.cshd.net.entity.StateEntity;
import com.nornezo.cshd.net.entity.channel.BaseBean;
import com.nornezo.cshd.net.entity.channel.LabelListBean;
import com.nornezo.cshd.net.entity.detail.DetailsBean;

import java.util.List;
import java.util.Map;

public class FiltrateViewModle extends ViewModel {

    private static final String TAG = "FiltrateViewModle";

    /**
     * Both data sources are created together with the ViewModel.
     */
    private FiltrateDataApiDataSource mFiltrateDataApiDataSource = new FiltrateDataApiDataSource();

    private WSApiRepository mWSApiDataSource = new WSApiRepository();

    /**
     * Created on first use by the getters; the callbacks also go through the getters, so the
     * LiveData exists before any value is posted.
     */
    private MutableLiveData<StateEntity<List<DetailsBean>>> mFilmList;
    private MutableLiveData<StateEntity<LabelListBean>> mFiltrateList;

    /**
     * setValue in the callbacks must run on the main thread, as LiveData requires.
     */
    public MutableLiveData<StateEntity<List<DetailsBean>>> getFilmList() {
        if (null == mFilmList) {
            mFilmList = new MutableLiveData<>();
        }
        return mFilmList;
    }

    public MutableLiveData<StateEntity<LabelListBean>> getFiltrateList() {
        if (null == mFiltrateList) {
            mFiltrateList = new MutableLiveData<>();
        }
        return mFiltrateList;
    }

    /**
     * Writes into the caller's map, overwriting any existing pageSize or page keys. For example,
     * pageNum 2 sets page to "2" and pageSize to "12".
     */
    public void loadFilmList(String contentId, Map<String, String> param, int pageNum) {
        param.put("pageSize", "12");
        param.put("page", "" + pageNum);



        mFiltrateDataApiDataSource.getFilmList(contentId, param, new RequestCallback<BaseBean<List<DetailsBean>>>() {
            @Override
            public void onFail(BaseException error) {
                Logger.e(TAG, error.getMessage());
                // Failures are posted as a StateEntity built from the exception.
                getFilmList().setValue(new StateEntity<>(error));
            }

            @Override
            public void onSuccess(BaseBean<List<DetailsBean>> dataEvent) {
                // Only getData of the response is posted.
                getFilmList().setValue(new StateEntity<>(dataEvent.getData()));
            }
        });
    }

    /**
     * Returns the repository's LiveData directly; nothing is cached here.
     */
    public LiveData<ResultStatus<ConfigEntity>> getConfigs() {
        return mWSApiDataSource.getConfigs();
    }


    public void loadFiltrateList(String contentId) {
        mFiltrateDataApiDataSource.getLabelList(contentId, new RequestCallback<BaseBean<LabelListBean>>() {
            @Override
            public void onFail(BaseException error) {
                Logger.e(TAG, error.getMessage());
                // The type argument is written out here for the error-form StateEntity.
                getFiltrateList().setValue(new StateEntity<LabelListBean>(error));
            }

            @Override
            public void onSuccess(BaseBean<LabelListBean> dataEvent) {
                // Posts the label list data for the filter rows.
                getFiltrateList().setValue(new StateEntity<>(dataEvent.getData()));
            }
        });
    }
}
