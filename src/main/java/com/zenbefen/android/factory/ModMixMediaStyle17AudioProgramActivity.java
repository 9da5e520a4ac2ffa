/*
 * Hosts the program list fragment for the channel named in the launch bundle and relays the picked
 * program back as an event. gotoChild reads channel_id and save_time, configures
 * MediaStyle17ProgramFragment and places it in program_layout. loadVideoHandler packs the items
 * and position into a bundle and posts action_play_audio_program under this module's sign for the
 * pick fragment to play.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.fragment.MediaStyle17ProgramFragment;
import com.zenbefen.android.factory.interfaces.MixMedia17Listener;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.library.EventUtil;

import java.io.Serializable;
import java.util.List;

public class ModMixMediaStyle17AudioProgramActivity extends BaseSimpleActivity implements MixMedia17Listener {

    private MediaStyle17ProgramFragment mFragment;
    private String channel_id;

    private String save_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mixmedia17_auido_program_layout);
        getModuleDate();
        EventUtil.getInstance().register(this);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("节目单");
    }

    private void getModuleDate() {
        // Without a launch bundle no fragment is added and the screen stays empty.
        if (bundle == null) {
            return;
        }
        gotoChild(bundle);
    }

    public void gotoChild(Bundle bundle) {
        channel_id = bundle.getString("channel_id");
        save_time = bundle.getString("save_time");
        mFragment = new MediaStyle17ProgramFragment(module_data);
        mFragment.setLiveInteractiveListener(this);
        mFragment.setDefault_playing(false);
        // The second argument is true when this channel differs from the one stored as playing.
        // channel_id must be present in the bundle, or calling equals on null throws.
        mFragment.setProgramParams(channel_id, !channel_id.equals(mSharedPreferenceService.get("media15_live_channel_id", "")), mSharedPreferenceService.get("media15_live_play_zone", 0),save_time, false);
        mFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.program_layout, mFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void loadVideoHandler(List<PlayBean> item, int position, boolean isFisrtLoad) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", (Serializable) item);
        bundle.putInt("position", position);
        EventUtil.getInstance().post(sign, "action_play_audio_program", bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }
}
