/*
 * Connects game script and the SFOnlineHelper channel SDK in both directions. Script calls the
 * static methods, which move onto the UI thread before calling the SDK. SDK results such as login
 * and exit go back by evaluating SDKBridge script calls on the GL thread. Every path uses the
 * static context that init stores, so init must run on the instance before anything else, or they
 * fail on a null context.
 */
package org.cocos2dx.javascript;

import android.util.Log;
import android.widget.Toast;

import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class SDKBridge {
	
    /**
     * Shared by every static entry point and listener, and set only in init.
     */
    private static AppActivity context;
	private static SDKBridge mInstance = null;

    public static void exit() {
        Log.i("***XM*** java","enter exit!!!");
        // The no-exiter callback and onSDKExit with exited true both end in the same exitCallback
        // script call; onSDKExit with false sends nothing to the script.
        SFOnlineHelper.exit(context,new SFOnlineExitListener() {

			@Override
			public void onNoExiterProvide() {
                Log.i("***XM*** java","exit!!!");
                // Script code is evaluated through runOnGLThread rather than directly inside the
                // SDK callback.
                context.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("SDKBridge.exitCallback();");
                    }
                });

			}

			@Override
			public void onSDKExit(boolean exited) {
				if (exited){

                    Log.i("***XM*** java","exit!!!");
                    context.runOnGLThread(new Runnable() {

                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("SDKBridge.exitCallback();");
                        }
                    });
				}
			}
		});
    }
	
	public static SDKBridge getInstance(){
		if (mInstance == null){
			mInstance = new SDKBridge();
		}
		return mInstance;
	}


    private void loginSuccess(SFOnlineUser user) {
        loginCheck(user);
    }
    /**
     * Cocos2dx 调用代码
     */
	public static void sdkLogin(String json)
    {
        Log.i("***XM*** java","sdkLogin!!!!!!");

        // The login result is not returned here; it arrives later through the listener registered
        // in init.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SFOnlineHelper.login(context, "Login");
            }
        });
    }
    public static void sdkLogout(String json)
    {
        Log.i("***XM*** java", "sdkLogout!!!!!");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SFOnlineHelper.logout(context, "LoginOut");
            }
        });
    }

    public static void sdkPay(String json) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SFOnlineHelper.pay(context ,
                        1, "钻石" , 1, "购买钻石", "",
                        new SFOnlinePayResultListener() {

                            @Override
                            public void onSuccess(String thirdpartyName) {
                            }
                            @Override
                            public void onOderNo(String orderno) {
                            }
                            @Override
                            public void onFailed(String errMsg) {
                            }
                        });
            }
        });
    }

    public static void sdkloginCheckSuccess() {
        Log.i("***XM*** java","sdkloginCheckSuccess!!!");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String roleName = "猎人";
                    String roleId = "1";  //角色 ID _不能为空
                    String roleLevel = "100"; //角色等级
                    String zoneId = "1"; //区服 ID 不能为空
                    String zoneName = "阿狸一区";
                    // Sets fixed role values, then sends the same JSON under "createrole",
                    // "levelup" and "enterServer" in that order; any failure, such as a
                    // JSONException, is only logged.
                    SFOnlineHelper.setRoleData(context, roleId,
                            roleName, roleLevel, zoneId,
                            zoneName);
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("roleId", roleId);              //角色 ID[ 不能为空]
                    jsonObj.put("roleName", roleName);          //角色名称[ 不能为空]
                    jsonObj.put("roleLevel", roleLevel);        //角色等级[ 不能为空]
                    jsonObj.put("zoneId", zoneId);              //区服 ID[ 不能为空]
                    jsonObj.put("zoneName", zoneName);          //区服名称[ 不能为空]
                    jsonObj.put("balance", "0");                 //游戏币余额[ 不能为空,int 类型]
                    jsonObj.put("vip", "1");                     //VIP 等级[ 不能为空,int 类型]
                    jsonObj.put("partyName", "无帮派");          //帮派名称[ 不能为空]
                    jsonObj.put("roleCTime", "21322222");        //创建角色时间[ 不能为空,10 位数秒级时间戳]
                    jsonObj.put("roleLevelMTime", "54456556"); //等级变化时间[ 不能为空,10 位数秒级时间戳]

                    SFOnlineHelper.setData(context, "createrole", jsonObj.toString());
                    SFOnlineHelper.setData(context, "levelup", jsonObj.toString());
                    SFOnlineHelper.setData(context, "enterServer", jsonObj.toString());
                } catch (Exception e) {
                    Log.e("***XM*** java","LoginCheck ERROR:" + e.toString());
                }
            }
        });
    }

	/**
	 * Stores the activity in a static field even though this is an instance method, so calling it
	 * on getInstance() sets up every static entry point as well.
	 */
	public void init(AppActivity ac)
	{
	    context = ac;

	    SFOnlineHelper.setLoginListener(context, new SFOnlineLoginListener() {
            @Override
            public void onLoginFailed(String userId, Object customParams) {
                // Login failure and logout only show a toast; nothing is passed to the script for
                // them.
                Toast.makeText(context, "账户登陆失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoginSuccess(SFOnlineUser user,Object customParams) {
                // A successful login goes through loginSuccess to loginCheck, which hands the
                // user's credentials to the script.
                loginSuccess(user);
            }

            @Override
            public void onLogout(Object customParams) {
                Toast.makeText(context, "账户登出", Toast.LENGTH_SHORT).show();
            }
        });
	}

	//pass the login data to the script side for login verification.
	public void loginCheck(final SFOnlineUser user) {
	    Log.i("***XM*** java","LoginCheck user:"+user.toString());
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder strBuilder = new StringBuilder();
                    // Each field is URL-encoded, so a space becomes "+" and a double quote "%22",
                    // which also keeps the values from ending the quoted script string built
                    // below.
                    strBuilder.append("app=").append(URLEncoder.encode(user.getProductCode(), "utf-8"));//产品编号
                    strBuilder.append("&sdk=").append(URLEncoder.encode(user.getChannelId(), "utf-8"));//sdk标示
                    strBuilder.append("&uin=").append(URLEncoder.encode(user.getChannelUserId(), "utf-8"));//第三方用户名
                    strBuilder.append("&sess=").append(URLEncoder.encode(user.getToken(),"utf-8"));//登陆成功 token
                    String str = strBuilder.toString();
                    // the session token is left out of the log
                    Log.i("***XM*** java","SDKBridge.loginCallback("+str.substring(0, str.indexOf("&sess="))+");");
                    Cocos2dxJavascriptJavaBridge.evalString("SDKBridge.loginCallback(\""+str+"\",2);");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
