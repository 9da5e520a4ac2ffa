// Stand-in for io.rong.imkit.userinfo.RongUserInfoManager (RongCloud IMKit, not served): the local cache of
// users and groups; a user not cached is asked of the app's provider.
package io.rong.imkit.userinfo;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    private UserDataProvider.UserInfoProvider provider;
    private boolean cacheProvided;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(UserDataProvider.UserInfoProvider provider, boolean isCacheUserInfo) {
        this.provider = provider;
        this.cacheProvided = isCacheUserInfo;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) users.put(userInfo.getUserId(), userInfo);
    }

    public void refreshGroupInfoCache(Group group) {
        if (group != null && group.getId() != null) groups.put(group.getId(), group);
    }

    public UserInfo getUserInfo(String userId) {
        if (userId == null) return null;
        UserInfo cached = users.get(userId);
        if (cached == null && provider != null) {
            cached = provider.getUserInfo(userId);
            if (cached != null && cacheProvided) users.put(userId, cached);
        }
        return cached;
    }

    public Group getGroupInfo(String groupId) {
        // Only the cache is read here; IMKit also asks a registered group-info provider for a
        // group not cached.
        return groupId == null ? null : groups.get(groupId);
    }
}
