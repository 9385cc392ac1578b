/*
 * Queues event payloads in memory and moves them into EventDatabase, from which uploads are
 * started. The constructor starts one scheduler thread that runs two fixed-delay tasks (every 30 s
 * and every 60 s), plus a separate single-thread executor for uploads. Each addEvent also
 * schedules a flush on that scheduler. Queued events live in a JSON array guarded by the
 * class-wide eventLock, while database writes hold this object's monitor, which flushing takes
 * only after eventLock. destroy has to come last, because a shut-down scheduler rejects the flush
 * that addEvent submits.
 */
package com.cocos.analytics.upload;

import android.content.Context;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.event.BaseEvent;
import com.cocos.analytics.event.HeartbeatEvent;
import com.cocos.analytics.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public final class EventUploader {
    /**
     * Static, so every uploader instance shares this one lock over its pending array.
     */
    private static final Object eventLock = new Object();
    private ScheduledExecutorService scheduler = null;
    ExecutorService uploadExecutor = null;
    Future uploadFuture = null;
    private JSONArray pendingEvents = new JSONArray();
    boolean heartbeatEnabled = false;

    public EventUploader() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleWithFixedDelay(new HeartbeatTask(this), 30, 30, TimeUnit.SECONDS);
        scheduler.scheduleWithFixedDelay(new LogCheckTask(this), 60, 60, TimeUnit.SECONDS);
        uploadExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Opens the database at most once per call if it is closed. It then flushes the queue before
     * counting records, so events added since the last flush count toward the decision to upload.
     */
    static void checkAndUploadLog(EventUploader uploader) {
        Logger.info("checkAndUploadLog");
        if (!EventDatabase.isOpen()) {
            EventDatabase.init();
        }
        if (!EventDatabase.isOpen()) {
            Logger.error("checkAndUploadLog, database is not open!");
        } else {
            uploader.flushPendingEvents();
            // Start a new upload only when records exist and no upload is still running
            if (EventDatabase.getRecordCount() != 0 && (uploader.uploadFuture == null || uploader.uploadFuture.isDone())) {
                uploader.uploadFuture = uploader.uploadExecutor.submit(new UploadTask(uploader));
            }
        }
    }

    private void saveRecord(String eventType, String log) {
        synchronized (this) {
            if (!EventDatabase.isOpen()) {
                Logger.error("addRecordToDataBase, database init failed!");
                return;
            }
            // A null log is stored as a null byte array, because toUtf8Bytes returns null for null
            // input.
            EventDatabase.insert(eventType, toUtf8Bytes(log));
        }
    }

    private static byte[] toUtf8Bytes(String str) {
        byte[] bytes = null;
        if (str != null) {
            try {
                bytes = str.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return bytes;
    }

    static void sendHeartbeat(EventUploader uploader) {
        // heartbeatEnabled starts false, so nothing is sent until enableHeartbeat is called; a
        // null agent context also skips the beat without logging.
        if (uploader.heartbeatEnabled) {
            Logger.info("send heartbeat event");
            Context context = CAAgent.sharedInstance().getContext();
            if (context != null) {
                uploader.addEvent(new HeartbeatEvent(context));
            }
        }
    }

    /**
     * Every queued event is written under the type "userEvent", whatever kind of event produced
     * it. The array is replaced after the loop, so an event whose write was skipped because the
     * database was closed is dropped, not kept for retry.
     */
    final void flushPendingEvents() {
        if (pendingEvents == null) return;
        synchronized (eventLock) {
            for (int i = 0; i < pendingEvents.length(); i++) {
                try {
                    saveRecord("userEvent", pendingEvents.get(i).toString());
                } catch (JSONException e) {
                    Logger.logException(e);
                }
            }
            pendingEvents = new JSONArray();
        }
    }

    public final void destroy() {
        Logger.info("destroy...");
        // Writes any queued events to the database on the calling thread, then stops the
        // heartbeats and log checks; an upload already running is let finish.
        flushPendingEvents();
        scheduler.shutdown();
        uploadExecutor.shutdown();
    }

    public final void addEvent(BaseEvent event) {
        if (pendingEvents == null) return;
        synchronized (eventLock) {
            // The payload is built now, under the lock, so time-based values such as
            // BackgroundEvent's end are taken when the event is added, not when it is flushed.
            pendingEvents.put(event.buildPayload());
            scheduler.execute(new FlushTask(this));
        }
    }

    public final void disableHeartbeat() {
        heartbeatEnabled = false;
    }

    public final void enableHeartbeat() {
        heartbeatEnabled = true;
    }
}
