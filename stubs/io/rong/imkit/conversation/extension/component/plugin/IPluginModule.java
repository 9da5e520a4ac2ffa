// Stand-in for io.rong.imkit.conversation.extension.component.plugin.IPluginModule (RongCloud IMKit, not served): one "+" panel plugin.
package io.rong.imkit.conversation.extension.component.plugin;

import android.content.Context;

public interface IPluginModule {
    String obtainTitle(Context context);
}
