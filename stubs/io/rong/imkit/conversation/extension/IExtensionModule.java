// Stand-in for io.rong.imkit.conversation.extension.IExtensionModule (RongCloud IMKit, not served): a module adding plugins to the chat panel.
package io.rong.imkit.conversation.extension;

import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public interface IExtensionModule {
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
