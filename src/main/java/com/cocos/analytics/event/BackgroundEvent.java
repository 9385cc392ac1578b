/*
 * Builds the payload of a "view" event marked as a move to the background, covering the span from
 * the last saved session time to now, both in whole seconds.
 */
package com.cocos.analytics.event;

import android.content.Context;

import com.cocos.analytics.util.Logger;
import com.cocos.analytics.util.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackgroundEvent extends BaseEvent {
    public BackgroundEvent(Context context) {
        super(context);
    }

    @Override
    public final String getEventType() {
        return "view";
    }

    @Override
    public final JSONObject buildPayload() {
        JSONObject basePayload = createBasePayload();

        // If session_save_time was never written, the fallback is the current second, so start
        // equals end and the span has zero length.
        long start = new Preferences(contextRef.get()).getLong("session_save_time", System.currentTimeMillis() / 1000);
        long end = System.currentTimeMillis() / 1000;

        try {
            basePayload.put("action", "background");
            basePayload.put("start", start);
            basePayload.put("end", end);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return basePayload;
    }
}
