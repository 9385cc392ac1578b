// Stand-in for the sign-in SDK's login listener.
package com.snowfish.cn.ganga.helper;

public interface SFOnlineLoginListener {
    void onLoginFailed(String userId, Object customParams);

    void onLoginSuccess(SFOnlineUser user, Object customParams);

    void onLogout(Object customParams);
}
