/*
 * A heartbeat event: the base payload of type and session id, plus the current time in whole
 * seconds.
 */
package com.cocos.analytics.event;

import android.content.Context;

import com.cocos.analytics.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class HeartbeatEvent extends BaseEvent {
    public HeartbeatEvent(Context context) {
        super(context);
    }

    @Override
    public final String getEventType() {
        return "heartbeat";
    }

    @Override
    public final JSONObject buildPayload() {
        JSONObject basePayload = createBasePayload();
        try {
            // Seconds, as pause_time is kept. For example, 12 345 ms gives 12, because integer
            // division drops the fraction.
            basePayload.put("time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return basePayload;
    }
}
