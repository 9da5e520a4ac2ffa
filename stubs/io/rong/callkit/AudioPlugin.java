// Stand-in for io.rong.callkit.AudioPlugin (RongCloud, not served): a plugin of the chat "+" panel.
package io.rong.callkit;

import android.content.Context;

import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;

public class AudioPlugin implements IPluginModule {
    @Override
    public String obtainTitle(Context context) {
        return "语音通话";
    }
}
