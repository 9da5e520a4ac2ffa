/*
 * Gives uni pages a WXComponent whose host view is a plain FrameLayout. The constructor forwards
 * the instance, the parent and the component data, passing false for the base constructor's flag,
 * and initComponentHostView makes a new, empty frame for each host.
 */
package com.zenbefen.android.factory.extension.component;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The "audioPlayer" component uni pages place; its host view holds the player's controls.
 */
public class HGUniAudioPlayer extends WXComponent<FrameLayout> {

    public HGUniAudioPlayer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, false, basicComponentData);
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        return new FrameLayout(context);
    }
}
