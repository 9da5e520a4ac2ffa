/*
 * Shared playback state for the detail screen, with each value held in its own LiveData so views
 * and screens that obtain this ViewModel from the same owner see the same data. Each getter
 * creates its LiveData on first use and seeds some of them with a starting value. The fields are
 * public, so reading them directly instead of through the getters can give null before the first
 * getter call.
 */
package com.nornezo.cshd.media.detail.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nornezo.cshd.net.entity.detail.DetailsBean;

import java.util.List;
import com.nornezo.cshd.media.detail.constant.DetailsConstant;

public class PlayViewModel extends ViewModel {
    /**
     * Starting value of currentIndex, before any index has been set.
     */
    public static final int DEFAULT = -1;
    public MutableLiveData<Integer> currentDefinition;//当前清晰度
    public MutableLiveData<Integer> currentId;//当前专辑/短视频id
    public MutableLiveData<DetailsBean> currentDtailsBean;//短视频/专辑 bean
    public MutableLiveData<List<DetailsBean>> recommedList;//短视频推荐
    public MutableLiveData<Integer> currentIndex;//选集index

    /**
     * Created on first call and seeded with DetailsConstant.Definition.HD, so observers receive HD
     * at once.
     */
    public MutableLiveData<Integer> getCurrentDefinition() {
        if (currentDefinition == null) {
            currentDefinition = new MutableLiveData<>();
            currentDefinition.setValue(DetailsConstant.Definition.HD);
        }
        return currentDefinition;
    }

    /**
     * Created without a value, so observers get no callback until something posts a bean.
     */
    public MutableLiveData<DetailsBean> getCurrentDtailsBean() {
        if (currentDtailsBean == null) {
            currentDtailsBean = new MutableLiveData<>();
        }
        return currentDtailsBean;
    }

    /**
     * Seeded with 0 on first call.
     */
    public MutableLiveData<Integer> getCurrentId() {
        if (currentId == null) {
            currentId = new MutableLiveData<>();
            currentId.setValue(0);
        }
        return currentId;
    }

    /**
     * Seeded with DEFAULT (-1) on first call.
     */
    public MutableLiveData<Integer> getCurrentIndex() {
        if (currentIndex == null) {
            currentIndex = new MutableLiveData<>();
            currentIndex.setValue(DEFAULT);
        }
        return currentIndex;
    }

    /**
     * Created without a value, so observers see nothing until a list is set.
     */
    public MutableLiveData<List<DetailsBean>> getRecommedList() {
        if (recommedList == null) {
            recommedList = new MutableLiveData<>();
        }
        return recommedList;
    }
}
