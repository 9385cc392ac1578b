// Stand-in for the billing SDK's pay result listener.
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {
    void onSuccess(String thirdpartyName);

    void onOderNo(String orderno);

    void onFailed(String errMsg);
}
