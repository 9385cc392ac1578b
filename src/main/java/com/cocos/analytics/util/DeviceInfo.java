/*
 * Identifiers for the app and device. The app key is read back from the shared preferences through
 * CAAgent's context. The Android ID comes from the secure settings of the given context.
 */
package com.cocos.analytics.util;

import android.content.Context;
import android.provider.Settings;

import com.cocos.analytics.CAAgent;

public final class DeviceInfo {
    /**
     * The key that CAAgent.init stored.
     */
    public static String getAppKey() {
        return new Preferences(CAAgent.sharedInstance().getContext()).getString("app_key");
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
