/*
 * Adjusts the chat input plugin list that the IM kit builds for each conversation. It scans the
 * default list for the sight, file and combined-location plugins, moves sight to index 1 and then
 * file to index 2, and leaves the audio, video and destruct plugins in their places. The
 * combined-location plugin is always removed. A default location plugin is appended at the end
 * only when the manifest meta-data com.amap.api.v2.apikey is non-empty and differs from the
 * literal "111111".
 */
package com.zenbefen.android.factory;

import android.text.TextUtils;

import com.zenbefen.android.util.ResourceUtils;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.VideoPlugin;
import io.rong.imkit.conversation.extension.DefaultExtensionConfig;
import io.rong.imkit.conversation.extension.component.plugin.FilePlugin;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.feature.destruct.DestructPlugin;
import io.rong.imlib.model.Conversation;
import io.rong.location.plugin.CombineLocationPlugin;
import io.rong.location.plugin.DefaultLocationPlugin;
import io.rong.sight.SightPlugin;

import java.util.List;

public class HogeExtensionConfig extends DefaultExtensionConfig {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType, String s) {
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType, s);
        IPluginModule sightPlugin = null;
        IPluginModule filePlugin = null;
        IPluginModule locationPlugin = null;
        // If a plugin type appears more than once, the last instance found is the one that gets
        // moved.
        for (IPluginModule pluginModule : pluginModules) {
            if (pluginModule instanceof SightPlugin) {
                sightPlugin = pluginModule;
            } else if (pluginModule instanceof FilePlugin) {
                filePlugin = pluginModule;
            } else if ((pluginModule instanceof AudioPlugin) || (pluginModule instanceof VideoPlugin) || (pluginModule instanceof DestructPlugin)) {
                // 音视频与阅后即焚插件保持原位
            } else if (pluginModule instanceof CombineLocationPlugin) {
                locationPlugin = pluginModule;
            }
        }
        // 调整插件顺序（SightPlugin -> FilePlugin）
        if (sightPlugin != null) {
            // Each plugin is removed before it is reinserted. Sight is placed before file, so file
            // lands at index 2 after sight already sits at index 1.
            pluginModules.remove(sightPlugin);
            pluginModules.add(1, sightPlugin);
        }

        if (filePlugin != null) {
            pluginModules.remove(filePlugin);
            pluginModules.add(2, filePlugin);
        }
        if (locationPlugin != null) {
            // 移除组合定位插件，配置了有效的高德 key 时改用默认定位插件
            pluginModules.remove(locationPlugin);
            String locationApiKey = ResourceUtils.getMetaData("com.amap.api.v2.apikey");
            if (!TextUtils.isEmpty(locationApiKey) && !"111111".equals(locationApiKey)) {
                // The replacement goes to the end of the list, not to the slot the combined plugin
                // held.
                pluginModules.add(new DefaultLocationPlugin());
            }

        }

        return pluginModules;
    }
}
