/*
 * Gets a push token from the vendor push service that matches the device ROM, then submits it to
 * the server for each account. In mode A, getToken picks one branch. Huawei fetches the token on
 * the global queue, OPPO and vivo deliver it through SDK callbacks, Xiaomi and Meizu only start
 * registration, and any other ROM sends a null token. Each path that has a token sets
 * SharedConfig.pushType (100 Huawei, 102 OPPO, 103 vivo) before calling sendRegistrationToServer,
 * and that method's per-account step reads the type. Mode B instead initialises JPush.
 */
package org.telegram.push;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.meizu.cloud.pushsdk.PushManager;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.UUID;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.SharedConfig;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.ConnectionsManager;

public class MyPushManager {
    private static MyPushManager instance = null;
    /**
     * Picks the branch getToken takes. It defaults to A, and since it is public and mutable, a
     * change only takes effect for getToken calls made after it.
     */
    public static PushMode pushMode = PushMode.A;

    public enum PushMode {
        A,
        B
    }

    /**
     * Creates the single instance lazily. The method is synchronized so concurrent first calls
     * share one object.
     */
    public static synchronized MyPushManager getInstance() {
        if (instance == null) {
            instance = new MyPushManager();
        }
        return instance;
    }

    /**
     * Starts getting a token and returns at once; any token reaches the server asynchronously. The
     * Rom checks run in order as an else-if chain, so only the first matching vendor is used.
     */
    public void getToken(Context context) {
        if (pushMode == PushMode.A) {
            if (Rom.isEmui()) {
                // HmsInstanceId.getToken blocks, so it runs on the global queue instead of the
                // caller's thread.
                Utilities.globalQueue.postRunnable(() -> {
                    try {
                        String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                        String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                        // An empty token sends nothing and leaves pushType unchanged, and an
                        // ApiException is only logged.
                        if (!TextUtils.isEmpty(token)) {
                            SharedConfig.pushType = 100;
                            sendRegistrationToServer(token);
                        }
                    } catch (ApiException e) {
                        FileLog.d("get token failed, " + e);
                    }
                });
            } else if (Rom.isMiui()) {
                // Meizu hands back its token through its receiver, not here; Xiaomi hands it to a receiver the app lacks.
                MiPushClient.registerPush(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
            } else if (Rom.isFlyme()) {
                PushManager.register(context, "YOUR_FLYME_APP_ID", "YOUR_FLYME_APP_KEY");
            } else if (Rom.isOppo()) {
                // oppo 注册
                HeytapPushManager.init(context, true);
                // The registration result arrives in onRegister; the other callbacks only log.
                HeytapPushManager.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", new ICallBackResultService() {
                    @Override
                    public void onError(int responseCode, String message) {
                        FileLog.d("注册失败 code=" + responseCode + ", msg=" + message);
                    }

                    @Override
                    public void onRegister(int responseCode, String registerID) {
                        // Response code 0 counts as success, and only then is a non-empty register
                        // id sent with push type 102.
                        if (responseCode == 0) {
                            FileLog.d("注册成功 registerId:" + registerID);
                            if (!TextUtils.isEmpty(registerID)) {
                                SharedConfig.pushType = 102;
                                sendRegistrationToServer(registerID);
                            }
                        } else {
                            FileLog.d("注册失败 code=" + responseCode + ", msg=" + registerID);
                        }
                    }

                    @Override
                    public void onUnRegister(int responseCode) {
                        if (responseCode == 0) {
                            FileLog.d("注销成功 code= " + responseCode);
                        } else {
                            FileLog.d("注销失败 code=" + responseCode);
                        }
                    }

                    @Override
                    public void onGetPushStatus(final int responseCode, int pushStatus) {
                        if (responseCode == 0 && pushStatus == 0) {
                            FileLog.d("Push状态正常 code=" + responseCode + "," + "status=" + pushStatus);
                        } else {
                            FileLog.d("Push状态错误 code=" + responseCode + "," + "status=" + pushStatus);
                        }
                    }

                    @Override
                    public void onGetNotificationStatus(final int responseCode, final int notificationStatus) {
                        if (responseCode == 0 && notificationStatus == 0) {
                            FileLog.d("通知状态正常 code=" + responseCode + "," + "status=" + notificationStatus);
                        } else {
                            FileLog.d("通知状态错误 code=" + responseCode + "," + "status=" + notificationStatus);
                        }
                    }

                    @Override
                    public void onSetPushTime(final int responseCode, final String result) {
                        FileLog.d("SetPushTime code=" + responseCode + "," + "result:" + result);
                    }
                });
            } else if (Rom.isVivo()) {
                // vivo \u6ce8 \u518c
                if (PushClient.getInstance(context).isSupport()) {
                    // On devices where isSupport is false this block is skipped and nothing is
                    // sent, unlike the fallback branch. An initialize failure is rethrown
                    // unchecked and propagates out of getToken.
                    try {
                        PushClient.getInstance(context).initialize();
                    } catch (VivoPushException e) {
                        throw new RuntimeException(e);
                    }
                    PushClient.getInstance(context).turnOnPush(new IPushActionListener() {

                        @Override
                        public void onStateChanged(int state) {
                            // State 0 is treated as success. The regId is then read from the
                            // client and sent with type 103; if it is null,
                            // sendRegistrationToServer falls back to a random UUID.
                            if (state == 0) {
                                String regId = PushClient.getInstance(context).getRegId();
                                FileLog.d("vivo push regId = " + regId);
                                SharedConfig.pushType = 103;
                                sendRegistrationToServer(regId);
                            }
                        }
                    });
                }
            } else {
                // When no vendor matches, the status string is set and a null token is sent, so
                // each logged-in account registers with a random UUID and type 200.
                SharedConfig.pushStringStatus = "__NO_PUSH_SERVICES__";
                sendRegistrationToServer(null);
            }

        } else {
            //SDK设置开启或关闭debug信息
            JPushInterface.setDebugMode(false);
            //允许获取Android ID
            JCollectionAuth.setAuth(context, true);
            //JPush SDK初始化API
            JPushInterface.init(context);
        }
    }


    /**
     * Runs entirely on the stage queue. It passes the token and status string to
     * ConnectionsManager.setRegId and stores the token in SharedConfig.pushStringSystem. Then, for
     * each account slot, it resets the push flag and posts the server registration for logged-in
     * users to the UI thread.
     */
    public static void sendRegistrationToServer(final String token) {
        FileLog.d("wrap in layer sendRegistrationToServer " + token);
        Utilities.stageQueue.postRunnable(() -> {
            ConnectionsManager.setRegId(token, SharedConfig.pushStringStatus); //通过jni提交regId到服务器
            // A fresh UUID is made on every call. An empty string token is stored as-is, yet
            // accounts register with this UUID, because the store checks for null while the
            // registration checks TextUtils.isEmpty.
            String uuid = UUID.randomUUID().toString();
            if (token == null) {
                FileLog.d("wrap in layer token未获取到，使用uuid");
                SharedConfig.pushStringSystem = uuid;
            } else {
                SharedConfig.pushStringSystem = token;
            }
            // Exactly three account slots, 0 to 2, are visited. registeredForPush is cleared and
            // saved for each one, even when no user is logged in.
            for (int a = 0; a < 3; a++) {
                UserConfig userConfig = UserConfig.getInstance(a);
                userConfig.registeredForPush = false;
                userConfig.saveConfig(false);
                // A client user id of 0 marks an empty slot, which gets no server registration.
                if (userConfig.getClientUserId() != 0) {
                    // Copies the loop index into a final local so the lambda can capture it.
                    final int account = a;
                    AndroidUtilities.runOnUIThread(() -> {
                        if (TextUtils.isEmpty(token)) {
                            MessagesController.getInstance(account).registerForPush(uuid, 200); //提交regId到服务器
                        } else {
                            // SharedConfig.pushType is read when this runnable runs on the UI
                            // thread, not when sendRegistrationToServer was called.
                            MessagesController.getInstance(account).registerForPush(token, SharedConfig.pushType); //提交regId到服务器
                        }
                    });
                }
            }
        });
    }
}
