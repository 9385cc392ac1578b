package com.cocos.analytics.upload;

import android.content.Context;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.util.DeviceInfo;
import com.cocos.analytics.util.Logger;
import com.cocos.analytics.util.ReportResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the stored events as one log. Only a success reply deletes them, and only those it sent;
 * any other outcome keeps them for the next check.
 */
final class UploadTask implements Runnable {
    /**
     * Takes the uploader like the other tasks; the records come from EventDatabase.
     */
    UploadTask(EventUploader uploader) {
    }

    @Override
    public void run() {
        Context context = CAAgent.sharedInstance().getContext();
        if (!ReportResponse.isNetworkAvailable(context)) {
            return;
        }
        JSONArray events = new JSONArray();
        long lastId = EventDatabase.readRecords(events);
        JSONObject log = new JSONObject();
        try {
            log.put("appID", DeviceInfo.getAppKey());
            log.put("events", events);
        } catch (JSONException e) {
            Logger.logException(e);
            return;
        }
        ReportResponse response = ReportResponse.postLog(log.toString());
        if (response != null && response.isSuccess()) {
            EventDatabase.deleteRecords(lastId);
        }
    }
}
