package com.cocos.analytics;

import android.content.Context;

import com.cocos.analytics.event.BackgroundEvent;
import com.cocos.analytics.upload.EventDatabase;
import com.cocos.analytics.upload.EventUploader;
import com.cocos.analytics.util.Preferences;
import com.cocos.analytics.util.ReportResponse;

/**
 * The analytics agent: the host activity hands on its start, resume, pause and destroy.
 */
public final class CAAgent {
    private static final CAAgent instance = new CAAgent();
    private Context context = null;
    private EventUploader uploader = null;

    public static CAAgent sharedInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Keeps the application context, stores the app's key and secret, opens the database and
     * creates the one EventUploader.
     */
    public void init(Context context, String appKey, String appSecret) {
        this.context = context.getApplicationContext();
        Preferences preferences = new Preferences(this.context);
        preferences.putString("app_key", appKey);
        preferences.putString("app_secret", appSecret);
        EventDatabase.init();
        if (uploader == null) {
            uploader = new EventUploader();
        }
    }

    /**
     * A new session after more than an hour away; then the time away is queued as a
     * BackgroundEvent and heartbeats resume.
     */
    public void onResume() {
        if (ReportResponse.isSessionExpired(context)) {
            ReportResponse.generateSessionId(context);
        }
        uploader.addEvent(new BackgroundEvent(context));
        uploader.enableHeartbeat();
    }

    public void onPause() {
        uploader.disableHeartbeat();
        new Preferences(context).putLong("pause_time", System.currentTimeMillis() / 1000);
        ReportResponse.recordSessionTime(context);
    }

    public void onDestroy() {
        uploader.destroy();
        // init makes a new one when the activity starts again
        uploader = null;
    }
}
