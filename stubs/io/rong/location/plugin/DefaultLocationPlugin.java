// Stand-in for io.rong.location.plugin.DefaultLocationPlugin (RongCloud, not served): a plugin of the chat "+" panel.
package io.rong.location.plugin;

import android.content.Context;

import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;

public class DefaultLocationPlugin implements IPluginModule {
    @Override
    public String obtainTitle(Context context) {
        return "位置";
    }
}
