/*
 * Reads the app secret from the shared preferences through CAAgent's context, so CAAgent.init must
 * have run first.
 */
package com.cocos.analytics.util;

import com.cocos.analytics.CAAgent;

public final class AppConfig {
    /**
     * The secret that CAAgent.init stored.
     */
    public static String getAppSecret() {
        return new Preferences(CAAgent.sharedInstance().getContext()).getString("app_secret");
    }
}
