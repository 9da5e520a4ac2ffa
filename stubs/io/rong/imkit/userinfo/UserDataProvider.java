// Stand-in for io.rong.imkit.userinfo.UserDataProvider (RongCloud IMKit, not served): the app's user-info provider.
package io.rong.imkit.userinfo;

import io.rong.imlib.model.UserInfo;

public class UserDataProvider {
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}
