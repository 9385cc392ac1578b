// Stand-in for the sign-in and billing SDK: no accounts, no payments. A login succeeds with the
// user that a test or run sets in `user` and fails when none is set; every payment answers unpaid;
// there is no exit dialog. Role data and reports are only logged.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class SFOnlineHelper {
    private static final String TAG = "SFOnlineHelper";
    public static SFOnlineUser user;
    private static SFOnlineLoginListener loginListener;

    public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
        loginListener = listener;
    }

    public static void login(Activity activity, Object customParams) {
        if (user != null) {
            loginListener.onLoginSuccess(user, customParams);
        } else {
            loginListener.onLoginFailed(null, customParams);
        }
    }

    public static void logout(Activity activity, Object customParams) {
        loginListener.onLogout(customParams);
    }

    public static void pay(Context context, int unitPrice, String itemName, int count, String remain,
                           String callbackInfo, SFOnlinePayResultListener listener) {
        Log.i(TAG, "pay " + unitPrice + " " + itemName + " " + count + " " + remain + " " + callbackInfo + ": unpaid");
        listener.onFailed("unpaid");
    }

    public static void exit(Activity activity, SFOnlineExitListener listener) {
        listener.onNoExiterProvide();
    }

    public static void setRoleData(Context context, String roleId, String roleName, String roleLevel,
                                   String zoneId, String zoneName) {
        Log.i(TAG, "setRoleData " + roleId + " " + roleName + " " + roleLevel + " " + zoneId + " " + zoneName);
    }

    public static void setData(Context context, String key, String value) {
        Log.i(TAG, "setData " + key + " " + value);
    }
}
