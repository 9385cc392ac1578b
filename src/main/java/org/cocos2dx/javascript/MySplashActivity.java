/*
 * Shows the splash on a white background; when the splash stops, it finishes itself before
 * starting AppActivity, so it is not left on the back stack.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.graphics.Color;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;

public class MySplashActivity extends SFOnlineSplashActivity {

    @Override
    public void onSplashStop() {
        finish();
        startActivity(new Intent(this, AppActivity.class));
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

}
