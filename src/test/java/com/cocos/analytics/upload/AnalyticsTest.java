/*
 * Robolectric tests of the analytics as a running AppActivity drives them. They cover session
 * renewal across pause and resume, and the events that resume and heartbeats store. They also
 * cover uploads to a local ReportServer that are accepted, rejected or skipped, and how replies
 * are read by status. Each test starts from an activity already set up, so CAAgent is initialised
 * and one resume has run. A test that points reports at a server has that server stopped
 * afterwards.
 */
package com.cocos.analytics.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cocos.analytics.event.HeartbeatEvent;
import com.cocos.analytics.util.Preferences;
import com.cocos.analytics.util.ReportResponse;
import com.dorretia.CatchCattleOnline.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import reportserver.ReportServer;

/**
 * The analytics as AppActivity starts them through CAAgent.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private ActivityController<AppActivity> app;
    private Preferences preferences;
    private HttpServer server;

    @Before
    public void startApp() {
        // setup() runs create, start and resume, so CAAgent.init and its first onResume have run
        // before any test body.
        app = Robolectric.buildActivity(AppActivity.class).setup();
        preferences = new Preferences(app.get());
    }

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 stops the server at once and frees its port.
            server.stop(0);
        }
    }

    private void pointReportsAt(HttpServer server) {
        this.server = server;
        // The tests expect posts to follow this system property to the local server. The port is
        // the one the server got by binding port 0.
        System.setProperty("cocos.analytics.reportUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Posts are read back from the log: messages under Logger's tag that start with post log: lose
     * that prefix and leave the posted body.
     */
    private static List<String> postedLogs() {
        List<String> logs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CocosAnalytics")) {
            if (item.msg.startsWith("post log: ")) {
                logs.add(item.msg.substring("post log: ".length()));
            }
        }
        return logs;
    }

    @Test
    public void sessionIsKeptWithinTheHourAndRenewedAfter() throws Exception {
        String id = preferences.getString("session_id");
        // This is the id that set-up's resume left; session ids are 32 characters long.
        assertEquals(32, id.length());
        app.pause();
        long now = System.currentTimeMillis() / 1000;
        // Both times are stored in seconds. now is read after the pause, so a delta of 1 allows
        // for the second ticking over in between.
        assertEquals(now, preferences.getLong("pause_time", 0), 1);
        assertEquals(now, preferences.getLong("session_save_time", 0), 1);

        // A marker id that survives the next resume only if the session is not renewed. That holds
        // here, since the pause was just now.
        preferences.putString("session_id", "earlier");
        app.resume();
        assertEquals("earlier", preferences.getString("session_id"));
        app.pause();
        // Backdates the pause by 3601 s, one more than an hour, so the next resume counts the
        // session as expired and makes a new id.
        preferences.putLong("pause_time", now - 3601);
        Thread.sleep(2);
        app.resume();
        String renewed = preferences.getString("session_id");
        assertEquals(32, renewed.length());
        assertNotEquals(id, renewed);
    }

    @Test
    public void resumeStoresTheTimeAwayAndHeartbeatsOnlyWhileEnabled() throws Exception {
        app.pause();
        // The test expects 1000 to come back as the start field of the BackgroundEvent this resume
        // queues.
        preferences.putLong("session_save_time", 1000);
        app.resume();
        EventUploader uploader = new EventUploader();
        // Before enableHeartbeat this call queues nothing; after it, one heartbeat is queued, as
        // the count of 1 below checks.
        EventUploader.sendHeartbeat(uploader);
        uploader.enableHeartbeat();
        EventUploader.sendHeartbeat(uploader);
        uploader.destroy();
        assertTrue(uploader.uploadExecutor.isShutdown());
        app.destroy();

        JSONArray events = new JSONArray();
        // Reads every stored record without deleting any, including the background events from the
        // activity's two resumes.
        EventDatabase.readRecords(events);
        int heartbeats = 0, awayFrom1000 = 0;
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            heartbeats += event.getString("type").equals("heartbeat") ? 1 : 0;
            // optLong gives 0 when start is missing, so only an event whose start is 1000 counts.
            awayFrom1000 += event.optLong("start") == 1000 ? 1 : 0;
        }
        // the two resumes' background events and one heartbeat
        assertEquals(3, events.length());
        assertEquals(1, heartbeats);
        assertEquals(1, awayFrom1000);
    }

    /**
     * Starts a ReportServer that knows the resource app key and the given secret. It queues a
     * heartbeat beside the background event from set-up's resume, runs one log check and waits for
     * the upload. It returns the records left: 0 after a success, 2 when they are kept.
     */
    private long uploadTwoEvents(String secret) throws Exception {
        pointReportsAt(ReportServer.start(app.get().getString(R.string.analytics_app_key), secret));
        EventUploader uploader = new EventUploader();
        uploader.addEvent(new HeartbeatEvent(app.get()));
        // Destroys CAAgent's own uploader before the check runs on the test's uploader.
        app.destroy();
        EventUploader.checkAndUploadLog(uploader);
        // Blocks until the upload task finishes, so the record count is read after it.
        uploader.uploadFuture.get();
        return EventDatabase.getRecordCount();
    }

    @Test
    public void uploadPostsStoredEventsAsOneLogAndDeletesThemOnSuccess() throws Exception {
        // With the secret AppActivity stored, the server answers 0. Both records are deleted, and
        // exactly one log carrying both events was posted.
        assertEquals(0, uploadTwoEvents(app.get().getString(R.string.analytics_app_secret)));
        List<String> logs = postedLogs();
        assertEquals(1, logs.size());
        assertEquals(2, new JSONObject(logs.get(0)).getJSONArray("events").length());
    }

    @Test
    public void uploadKeepsEventsWhenRejected() throws Exception {
        // The server holds a different secret, so its sign check answers 103. The log is still
        // posted once, but both records stay.
        assertEquals(2, uploadTwoEvents("another secret"));
        assertEquals(1, postedLogs().size());
    }

    @Test
    public void uploadSendsNothingWithoutNetwork() throws Exception {
        // With no active network, UploadTask returns before reading records, so nothing is posted
        // and both records stay.
        shadowOf((ConnectivityManager) app.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(2, uploadTwoEvents("another secret"));
        assertEquals(0, postedLogs().size());
    }

    @Test
    public void repliesAreReadByStatus() throws Exception {
        // Status 0 reads as success. Each of 101 to 104 is neither success nor valid, and each is
        // logged once as response failed, giving the count of 4.
        assertTrue(new ReportResponse("{\"status\":0}").isSuccess());
        for (int code = 101; code <= 104; code++) {
            ReportResponse rejection = new ReportResponse("{\"status\":" + code + "}");
            assertFalse(rejection.isSuccess() || rejection.isValid());
        }
        assertEquals(4, ShadowLog.getLogsForTag("CocosAnalytics").stream().filter(item -> item.msg.startsWith("response failed")).count());
        // An unknown status such as 7 is valid but not a success.
        ReportResponse unknown = new ReportResponse("{\"status\":7}");
        assertFalse(unknown.isSuccess());
        assertTrue(unknown.isValid());

        // A server on a free local port that answers every post with {} and no status field.
        HttpServer noStatus = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noStatus.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // 2 is the byte count of {}.
                exchange.sendResponseHeaders(200, 2);
                exchange.getResponseBody().write("{}".getBytes());
                exchange.close();
            }
        });
        noStatus.start();
        pointReportsAt(noStatus);
        // A reply without a status gives null. UploadTask treats that as failure and keeps its
        // records.
        assertNull(ReportResponse.postLog("{}"));
    }
}
