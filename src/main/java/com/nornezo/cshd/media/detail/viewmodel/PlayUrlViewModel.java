/*
 * Holds the play info for a detail screen as observable state: createPlayUrl builds a
 * PlayInfoEntity with the title and a URL signed by Auth, then publishes it through the LiveData
 * returned by getPlayInfo.
 */
package com.nornezo.cshd.media.detail.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.nornezo.cbn.base.auth.Auth;
import com.nornezo.cshd.net.entity.StateEntity;
import com.nornezo.cshd.net.entity.play.PlayInfoEntity;

public class PlayUrlViewModel extends ViewModel {
    public MutableLiveData<StateEntity<PlayInfoEntity>> mPlayInfo = new MutableLiveData<>();

    /**
     * The entity ends up holding the signed URL, because the unsigned value set first is
     * overwritten once Auth.signPlayUrl returns.
     */
    public void createPlayUrl(String playUrl, String title){
        PlayInfoEntity entity=new PlayInfoEntity();
        entity.setPlayUrl(playUrl);
        entity.setTitle(title);
        playUrl=Auth.signPlayUrl(playUrl);
        entity.setPlayUrl(playUrl);
        // setValue is the main-thread LiveData update, so call this from the UI thread.
        getPlayInfo().setValue(new StateEntity<>(entity));
    }

    public MutableLiveData<StateEntity<PlayInfoEntity>> getPlayInfo() {
        return mPlayInfo;
    }
}
