/*
 * Loads hot or new lists of movies and series through WSApi, turns each returned DetailsBean into
 * a TheatreBean, reports the list to an OnDataResult, and opens a detail screen for a chosen item.
 * Each TheatreBean keeps its source DetailsBean as extra data. goToDetail uses that to send such
 * items to WSApi's own detail activity and every other item to the ModTheatreStyle1Detail page
 * through Go2Util. getMovie and getSeries differ only in the WSApi calls they make.
 */
package com.zenbefen.android.factory.utils;

import android.content.Context;
import android.os.Bundle;

import com.zenbefen.android.factory.bean.TheatreBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.nornezo.cbn.network.base.callback.RequestCallback;
import com.nornezo.cbn.network.base.exception.BaseException;
import com.nornezo.cshd.WSApi;
import com.nornezo.cshd.net.entity.channel.BaseBean;
import com.nornezo.cshd.net.entity.detail.DetailsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Theatre1DataUtil extends TheatreDataUtils {
    /**
     * TYPE_HOT selects the hot endpoint. Any other value, not only TYPE_NEW, selects the new
     * endpoint.
     */
    public static final int TYPE_HOT = 1;
    public static final int TYPE_NEW = 2;

    /**
     * data must be non-null. Items without a DetailsBean get their id as the "id" parameter and
     * the whole bean under "dramaData", so TheatreBean has to stay Serializable.
     */
    public static void goToDetail(Context mContext, String sign, TheatreBean data) {
        if (!gotoWasuDetail(mContext, data.getExtraData())) {
            Map<String, String> params = new HashMap<>();
            params.put("id", data.getId());
            Bundle bundle = new Bundle();
            bundle.putSerializable("dramaData", data);
            Go2Util.startDetailActivity(mContext, sign, "ModTheatreStyle1Detail", params, bundle);
        }
    }


    /**
     * Returns true only when the extra data is a DetailsBean, meaning the item was built by
     * parseDataBack. A null or any other type returns false.
     */
    private static boolean gotoWasuDetail(Context mContext, Object data) {
        if (data instanceof DetailsBean) {
            WSApi.getInstance().gotoDetailActivity(mContext, (DetailsBean) data);
            return true;
        }
        return false;
    }

    /**
     * The result arrives later on dataResult. If dataResult is null, both success and failure are
     * dropped.
     */
    public static void getMovie(int type, OnDataResult dataResult) {

        RequestCallback<BaseBean<List<DetailsBean>>> data = new RequestCallback<BaseBean<List<DetailsBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<DetailsBean>> bean) {
                if (bean != null) {
                    parseDataBack(bean.getData(), dataResult);
                } else {
                    if (dataResult != null) {
                        // A null response body is reported as "no data yet" with code -1.
                        dataResult.onFail(-1, "暂无数据");
                    }
                }
            }

            @Override
            public void onFail(BaseException e) {
                // When the exception is null, neither callback fires, so the caller is never told.
                if (e != null) {
                    if (dataResult != null) {
                        dataResult.onFail(-1, "请求失败，请重试");
                    }
                }
            }
        };
        if (type == TYPE_HOT) {
            WSApi.getInstance().getMovieHot(data);
        } else {
            WSApi.getInstance().getMovieNew(data);
        }
    }

    /**
     * Same flow as getMovie, but it calls the series endpoints.
     */
    public static void getSeries(int type, OnDataResult dataResult) {

        RequestCallback<BaseBean<List<DetailsBean>>> data = new RequestCallback<BaseBean<List<DetailsBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<DetailsBean>> bean) {
                if (bean != null) {
                    parseDataBack(bean.getData(), dataResult);
                } else {
                    if (dataResult != null) {
                        dataResult.onFail(-1, "暂无数据");
                    }
                }
            }

            @Override
            public void onFail(BaseException e) {
                if (e != null) {
                    if (dataResult != null) {
                        dataResult.onFail(-1, "请求失败，请重试");
                    }
                }
            }
        };
        if (type == TYPE_HOT) {
            WSApi.getInstance().getSeriesHot(data);
        } else {
            WSApi.getInstance().getSeriesNew(data);
        }
    }


    /**
     * Whenever a callback exists, onDataResult is always called, with an empty list for null or
     * empty data, so an empty result does not become onFail. The id is converted with
     * String.valueOf; for example, news id 123 becomes "123".
     */
    private static void parseDataBack(List<DetailsBean> data, OnDataResult dataResult) {
        if (dataResult != null) {
            List<TheatreBean> list = new ArrayList<>();
            if (data != null && data.size() > 0) {
                for (DetailsBean detailsBean : data) {
                    TheatreBean bean = new TheatreBean();
                    bean.setId(String.valueOf(detailsBean.getNewsId()));
                    bean.setTitle(detailsBean.getTitle());
                    bean.setBrief(detailsBean.getSubTitle());
                    bean.setEpisodeDesc(detailsBean.getEpisodeDesc());
                    bean.setImage(detailsBean.getHPic());
                    // The original bean is kept so goToDetail can pass it back to WSApi.
                    bean.setExtraData(detailsBean);
                    list.add(bean);
                }
            }
            dataResult.onDataResult(list);
        }
    }

}
