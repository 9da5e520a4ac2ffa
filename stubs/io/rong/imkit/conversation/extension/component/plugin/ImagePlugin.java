// Stand-in for io.rong.imkit.conversation.extension.component.plugin.ImagePlugin (RongCloud, not served): a plugin of the chat "+" panel.
package io.rong.imkit.conversation.extension.component.plugin;

import android.content.Context;

import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;

public class ImagePlugin implements IPluginModule {
    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }
}
