// Stand-in for io.rong.callkit.VideoPlugin (RongCloud, not served): a plugin of the chat "+" panel.
package io.rong.callkit;

import android.content.Context;

import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;

public class VideoPlugin implements IPluginModule {
    @Override
    public String obtainTitle(Context context) {
        return "视频通话";
    }
}
