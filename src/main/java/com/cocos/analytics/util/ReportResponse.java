/*
 * Posts signed, Base64-encoded logs to the report server and turns the JSON reply into a status,
 * alongside helpers for network checks, permission checks and session bookkeeping in preferences.
 * postLog signs the body with sha1Hex over the encoded log plus the app secret and sends it; on
 * HTTP 200 it parses the reply through the constructor, and isSuccess and isValid then read the
 * stored status. The session helpers share preference keys: generateSessionId writes session_id
 * and session_save_time, and isSessionExpired reads pause_time, with all times in seconds since
 * the epoch.
 */
package com.cocos.analytics.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportResponse {
    private int statusCode = 0;

    public ReportResponse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // A reply that is not JSON or lacks an integer "status" throws JSONException; postLog
        // catches it, so its caller gets null instead of an object.
        statusCode = jsonObject.getInt("status");

        String error = "";
        // Only the four known error codes are logged; any other nonzero status passes here without
        // a message.
        switch (statusCode) {
            case ReportErrors.ERROR_MISSING_APP_ID:
                error = "missing appID";
                break;
            case ReportErrors.ERROR_WRONG_APP_ID:
                error = "app not exist";
                break;
            case ReportErrors.ERROR_APP_SIGN_ERROR:
                error = "app sign error";
                break;
            case ReportErrors.ERROR_JSON_FORMAT_INVALID:
                error = "json format invalid";
                break;
        }
        if (!TextUtils.isEmpty(error)) {
            Logger.error("response failed: " + error);
        }
    }

    static String sha1Hex(String str) {
        String sign = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(str.getBytes());
            byte[] data = messageDigest.digest();
            StringBuilder builder = new StringBuilder();
            // Each byte is masked to 0..255 and padded to two hex digits, so 0x0A gives "0a"
            // rather than "a" and the 20-byte SHA-1 digest yields 40 characters.
            for (int i = 0; i < data.length; i++) {
                String temp = Integer.toHexString(data[i] & 0xFF);
                if (temp.length() < 2) {
                    builder.append(0);
                }
                builder.append(temp);
            }
            sign = builder.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        // Returns an empty string if SHA-1 is unavailable.
        return sign;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            Logger.error("context is null");
            return false;
        }

        if (!hasPermission(context, "android.permission.INTERNET")) {
            Logger.error("android.permission.INTERNET permission should be added into AndroidManifest.xml.");
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        }
        // Both permissions are required: without ACCESS_NETWORK_STATE the method reports no
        // network even when one is connected, because it cannot query the active network.
        if (hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            NetworkInfo networkinfo = cm.getActiveNetworkInfo();
            if (networkinfo == null || !networkinfo.isAvailable()) {
                Logger.debug("Network is not available.");
                return false;
            }
        } else {
            Logger.error("android.permission.ACCESS_NETWORK_STATE permission should be added into AndroidManifest.xml.");
            return false;
        }

        return true;
    }

    static boolean hasPermission(Context context, String permissionName) {
        // A null context or an empty name counts as not granted and never reaches PackageManager.
        if (context == null
                || permissionName.equals("")) {
            Logger.debug("Incorrect permission");
            return false;
        }

        PackageManager pm = context.getPackageManager();
        int permission =
                pm.checkPermission(permissionName,
                        context.getPackageName());
        if (permission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    public static ReportResponse postLog(String log) {
        Logger.info("post log: " + log);
        try {
            // The address is a setting, cocos.analytics.reportUrl, so runs can point it elsewhere.
            URL url = new URL(System.getProperty("cocos.analytics.reportUrl", "https://reportlog.cocos.com"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");// 请求方法
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            // Waits up to 10 seconds to connect and 5 seconds per read before throwing, and the
            // catch below turns that into a null result.
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(10000);
            connection.setDoOutput(true);
            connection.connect();
            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());

            // Body is the first 32 hex chars of the signature followed by the Base64 payload
            String base64Log = Base64.encodeToString(log.getBytes(), Base64.DEFAULT);
            String sign = sha1Hex(base64Log + AppConfig.getAppSecret()).substring(0, 32);
            StringBuilder reportBuilder = new StringBuilder(sign);
            reportBuilder.append(base64Log);
            dos.writeBytes(reportBuilder.toString());
            dos.flush();
            dos.close();

            int responseCode = connection.getResponseCode();
            // A status other than 200, any I/O error and an unparsable reply all return null, so
            // callers must check for null before calling isSuccess.
            if (HttpURLConnection.HTTP_OK == responseCode) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder response = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
                return new ReportResponse(response.toString());
            } else {
                Logger.error("response code = " + responseCode);
            }
        } catch (Exception exception) {
            Logger.logException(exception);
        }
        return null;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    private static class ReportErrors {
        public static final int ERROR_MISSING_APP_ID = 101;
        public static final int ERROR_WRONG_APP_ID = 102;
        public static final int ERROR_APP_SIGN_ERROR = 103;
        public static final int ERROR_JSON_FORMAT_INVALID = 104;
    }

    public static boolean isSessionExpired(Context context) {
        // Expired once more than 3600 seconds (one hour) have passed since pause_time; with no
        // pause_time stored, the default 0 makes every session expired.
        return (System.currentTimeMillis() / 1000 - new Preferences(context).getLong("pause_time", 0)) > 3600L;
    }

    /**
     * The id depends on device id, app key and the current time, so each new session gets its own
     * value. It also resets session_save_time, which BackgroundEvent reads as its start.
     */
    public static String generateSessionId(Context context) {
        String sessionId = md5Hex(DeviceInfo.getDeviceId(context) + DeviceInfo.getAppKey() + System.currentTimeMillis());
        new Preferences(context).putString("session_id", sessionId);
        recordSessionTime(context);
        return sessionId;
    }

    private static String md5Hex(String str) {
        String md5 = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes());
            byte[] data = messageDigest.digest();
            StringBuilder builder = new StringBuilder();
            // The for-each widens each signed byte to int, so a byte of -1 becomes -1 and the mask
            // turns it into 255, printed as "ff". Values under 16 get a leading zero, so the
            // 16-byte digest gives 32 hex characters.
            for (int b : data) {
                b &= 255;
                if (b < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(b));
            }
            md5 = builder.toString();
        } catch (Exception e) {
            Logger.logException(e);
        }
        // Logs the exception and returns an empty string if hashing throws.
        return md5;
    }

    public static void recordSessionTime(Context context) {
        new Preferences(context).putLong("session_save_time", System.currentTimeMillis() / 1000);
    }

    /**
     * Valid means the status is none of the four app or format errors. A status of 0, or an
     * unknown code such as 105, is therefore valid, while only 0 counts as success.
     */
    public boolean isValid() {
        return !(statusCode == ReportErrors.ERROR_MISSING_APP_ID
                || statusCode == ReportErrors.ERROR_WRONG_APP_ID
                || statusCode == ReportErrors.ERROR_APP_SIGN_ERROR
                || statusCode == ReportErrors.ERROR_JSON_FORMAT_INVALID);
    }
}
