/*
 * Robolectric tests of each SDKBridge job against the stub SDK and engine, which log rather than
 * act. Script calls appear under the Cocos2dxJavascriptJavaBridge tag, SDK calls under
 * SFOnlineHelper, and failures as toasts. The engine stub runs GL-thread work at once, so each
 * result can be checked right after the call.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each job as the game's script calls it, once AppActivity has started the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKBridgeTest {
    @Before
    public void startApp() {
        // user is static, so it is cleared before each test; a login then fails unless the test
        // sets a user.
        SFOnlineHelper.user = null;
        // Runs AppActivity.onCreate, so the bridge is initialised before the static jobs are
        // called.
        Robolectric.setupActivity(AppActivity.class);
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void loginHandsTheEncodedUserToTheScript() {
        SFOnlineHelper.user = new SFOnlineUser("app 1", "sdk&1", "uin=1", "令牌");
        SDKBridge.sdkLogin("{}");
        // The four fields go out as app, sdk, uin and sess, form-encoded. The space becomes +, &
        // becomes %26, = becomes %3D, and the non-ASCII token becomes its UTF-8 percent escapes.
        assertEquals(Arrays.asList("SDKBridge.loginCallback(\"app=app+1&sdk=sdk%261&uin=uin%3D1&sess=%E4%BB%A4%E7%89%8C\",2);"),
                logs("Cocos2dxJavascriptJavaBridge"));
    }

    @Test
    public void loginWithNoUserToastsAndEvaluatesNothing() {
        SDKBridge.sdkLogin("{}");
        // With user null the stub reports a failed login. The test expects this toast and no
        // script call.
        assertEquals("账户登陆失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, logs("Cocos2dxJavascriptJavaBridge").size());
    }

    @Test
    public void logoutToasts() {
        SDKBridge.sdkLogout("{}");
        assertEquals("账户登出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payOrdersOneDiamondAndIsAnsweredUnpaid() {
        SDKBridge.sdkPay("{}");
        // The stub logs its arguments in order: unit price 1, then item, count 1, remain, and an
        // empty callback info, which leaves the lone space before the colon. It then fails with
        // unpaid.
        assertEquals(Arrays.asList("pay 1 钻石 1 购买钻石 : unpaid"), logs("SFOnlineHelper"));
    }

    @Test
    public void roleReportSetsRoleDataThenThreeReports() {
        SDKBridge.sdkloginCheckSuccess();
        String role = "{\"roleId\":\"1\",\"roleName\":\"猎人\",\"roleLevel\":\"100\",\"zoneId\":\"1\",\"zoneName\":\"阿狸一区\","
                + "\"balance\":\"0\",\"vip\":\"1\",\"partyName\":\"无帮派\",\"roleCTime\":\"21322222\",\"roleLevelMTime\":\"54456556\"}";
        // One setRoleData call with id, name, level, zone id and zone name comes first. Then
        // setData runs for createrole, levelup and enterServer in that order, each with the same
        // role JSON.
        assertEquals(Arrays.asList("setRoleData 1 猎人 100 1 阿狸一区", "setData createrole " + role,
                "setData levelup " + role, "setData enterServer " + role), logs("SFOnlineHelper"));
    }

    @Test
    public void exitCallsTheScriptBack() {
        SDKBridge.exit();
        // The exit stub reports that no exit dialog exists; the test expects the bridge then to
        // hand the script its exit callback.
        assertEquals(Arrays.asList("SDKBridge.exitCallback();"), logs("Cocos2dxJavascriptJavaBridge"));
    }
}
