// Stand-in for the game engine's activity: there is no engine and no GL thread here, so script
// work handed to runOnGLThread runs at once on the calling thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
