// Stand-in for io.rong.imkit.feature.destruct.DestructPlugin (RongCloud, not served): a plugin of the chat "+" panel.
package io.rong.imkit.feature.destruct;

import android.content.Context;

import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;

public class DestructPlugin implements IPluginModule {
    @Override
    public String obtainTitle(Context context) {
        return "阅后即焚";
    }
}
