/*
 * Base for the analytics events. Each subclass names its type and builds its JSON payload,
 * starting from createBasePayload, which tags the payload with that type and the session id read
 * from the shared preferences.
 */
package com.cocos.analytics.event;

import android.content.Context;

import com.cocos.analytics.util.Logger;
import com.cocos.analytics.util.Preferences;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEvent {
    /**
     * Held weakly, so a queued event does not keep the context alive; createBasePayload reads it
     * through get().
     */
    protected final WeakReference<Context> contextRef;

    public BaseEvent(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public abstract String getEventType();

    public abstract JSONObject buildPayload();

    /**
     * The event type and the stored session id.
     */
    protected final JSONObject createBasePayload() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("type", getEventType());
            payload.put("session_id", new Preferences(contextRef.get()).getString("session_id"));
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return payload;
    }
}
