// Stand-in for io.rong.sight.SightPlugin (RongCloud, not served): a plugin of the chat "+" panel.
package io.rong.sight;

import android.content.Context;

import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;

public class SightPlugin implements IPluginModule {
    @Override
    public String obtainTitle(Context context) {
        return "小视频";
    }
}
