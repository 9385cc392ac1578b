/*
 * Hooks the analytics into the activity's lifecycle. onCreate starts the SDK bridge, then CAAgent
 * with the key and secret from string resources. Each later lifecycle call is passed on to
 * CAAgent.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.cocos.analytics.CAAgent;
import com.dorretia.CatchCattleOnline.R;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: sets the SDK bridge and the analytics going.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKBridge.getInstance().init(this);
        // Must come before the first onResume, which uses the uploader that init creates.
        CAAgent.sharedInstance().init(this, getString(R.string.analytics_app_key), getString(R.string.analytics_app_secret));
    }

    @Override
    protected void onResume() {
        super.onResume();
        CAAgent.sharedInstance().onResume();
    }

    @Override
    protected void onPause() {
        // The analytics pause before the superclass's pause, and on destroy they stop before the
        // superclass's destroy.
        CAAgent.sharedInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        CAAgent.sharedInstance().onDestroy();
        super.onDestroy();
    }
}
