/*
 * Receives Meizu Flyme push callbacks, and only two of them act. A successful registration sets
 * the push type to 104 and hands the push id to MyPushManager.sendRegistrationToServer, which
 * submits it for each logged-in account. The notification builder is given a small status-bar
 * icon. Arrived notifications are only logged, and the remaining callbacks are empty.
 */
package org.telegram.push;

import android.content.Context;
import android.text.TextUtils;

import com.guoliao.im.R;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import org.telegram.messenger.FileLog;
import org.telegram.messenger.SharedConfig;

/**
 * 魅 族 推 送 回 调 结 果
 */
public class MyFlymeMessageReceiver extends MzPushMessageReceiver {

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        FileLog.d("Flyme = " + registerStatus.toString());
        // Both the code "200" and a non-empty push id are required. Any other result is only
        // logged above, and the push type stays unchanged.
        if ("200".equals(registerStatus.getCode()) && !TextUtils.isEmpty(registerStatus.getPushId())) {
            // The type is set first because sendRegistrationToServer reads SharedConfig.pushType
            // later, when each account's registration runs on the UI thread.
            SharedConfig.pushType = 104;
            MyPushManager.sendRegistrationToServer(registerStatus.getPushId());
        }
    }

    /**
     * Called by the Meizu SDK with its builder, so the icon applies to notifications that SDK
     * shows.
     */
    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        //设置通知小图标
        pushNotificationBuilder.setStatusBarIcon(R.drawable.mz_push_notification_small_icon);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        FileLog.d("推送消息 魅族厂商推送");
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage message) {
    }


}
