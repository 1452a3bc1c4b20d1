// Stand-in for the HeyTap (OPPO) push SDK (served by no registry): the outcomes of push requests
// (response code 0: done).
package com.heytap.msp.push.callback;

public interface ICallBackResultService {

    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);

    void onSetPushTime(int responseCode, String result);

    void onError(int errorCode, String message);
}
