/*
 * Shows a floating call view while a voice call runs and removes it when the call ends. onCreate
 * builds the view and subscribes to local show/dismiss broadcasts, the global didEndCall
 * notification and the running VoIPService's state changes; onDestroy undoes each of these. Each
 * start command shows the view, and established or reconnecting states start a redraw loop. The
 * end of a call slides the view off the nearer screen edge before the service stops itself.
 */
package org.telegram.messenger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.telegram.messenger.voip.VoIPBaseService;
import org.telegram.messenger.voip.VoIPService;
import org.telegram.ui.Components.VoiceFloatingView;

public class VoiceFloatingService extends Service implements VoIPBaseService.StateListener, NotificationCenter.NotificationCenterDelegate {

    public static final String ACTION_SHOW_VOICE_FLOATING = "action_show_voice_floating";
    public static final String ACTION_DISMISS_VOICE_FLOATING = "action_dismiss_voice_floating";
    /**
     * True from onCreate until onDestroy, readable by other code through the static field.
     */
    public static boolean isStart;

    private VoiceFloatingView mVoiceFloatingView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isStart = true;
        // 初始化视图
        mVoiceFloatingView = new VoiceFloatingView(this);


        IntentFilter filter =  new IntentFilter();
        filter.addAction(ACTION_SHOW_VOICE_FLOATING);
        filter.addAction(ACTION_DISMISS_VOICE_FLOATING);
        // Lets other app code show or hide the view by local broadcast without binding to the
        // service.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalBroadcastReceiver, filter);
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.didEndCall);

        // The state listener is registered only if a call service exists when this service is
        // created.
        if (VoIPService.getSharedInstance() != null) {
            VoIPService.getSharedInstance().registerStateListener(this);
        }
    }

    @Override
    public void onDestroy() {
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.didEndCall);

        isStart = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadcastReceiver);

        // 隐藏视图
        if (mVoiceFloatingView != null) {
            mVoiceFloatingView.dismiss();
            mVoiceFloatingView = null;
        }

        if (VoIPService.getSharedInstance() != null) {
            VoIPService.getSharedInstance().unregisterStateListener(this);
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command shows the view; the default Service start result is returned.
        mVoiceFloatingView.show();
        return super.onStartCommand(intent, flags, startId);
    }


    private BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving after onDestroy has cleared the view are ignored.
            if (mVoiceFloatingView == null)
                return;
            if (ACTION_SHOW_VOICE_FLOATING.equals(intent.getAction())) {
                mVoiceFloatingView.show();
            } else if (ACTION_DISMISS_VOICE_FLOATING.equals(intent.getAction())) {
                mVoiceFloatingView.dismiss();
            }
        }
    };

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.didEndCall) {
            mVoiceFloatingView.endVoice();

            AnimatorSet animatorSet = new AnimatorSet();
            int[] location = new int[2];
            mVoiceFloatingView.getLocationOnScreen(location);
            // Slides toward the nearer side: on a 1080-wide screen a view at x=800 moves right by
            // 280, to the right edge; one at x=100 moves left by 100 plus dp(124).
            if (location[0] > AndroidUtilities.displaySize.x / 2) {
                animatorSet.playTogether(ObjectAnimator.ofFloat(mVoiceFloatingView, View.TRANSLATION_X, AndroidUtilities.displaySize.x - location[0]));
            } else {
                animatorSet.playTogether(ObjectAnimator.ofFloat(mVoiceFloatingView, View.TRANSLATION_X, -location[0] - AndroidUtilities.dp(124)));
            }
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    VoiceFloatingService.this.stopSelf();
                }
            });
            // After a 500 ms pause the slide runs, and its end stops the service, which leads to
            // onDestroy.
            animatorSet.setStartDelay(500);
            animatorSet.start();
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Reconnecting counts as an active call, so the view keeps refreshing the call duration.
        if (state ==  VoIPService.STATE_ESTABLISHED || state == VoIPService.STATE_RECONNECTING) {
           AndroidUtilities.runOnUIThread(() -> startUpdatingCallDuration());
        }
    }

    private void startUpdatingCallDuration() {
        // Runs once right away, then reposts itself on the view every 500 ms while the call is
        // established or reconnecting; once the state changes or no call service exists, no
        // further post is made.
        new Runnable() {
            @Override
            public void run() {

                if (VoIPService.getSharedInstance() != null &&
                        (VoIPService.getSharedInstance().getCallState() == VoIPService.STATE_ESTABLISHED || VoIPService.getSharedInstance().getCallState() == VoIPService.STATE_RECONNECTING)) {
                    mVoiceFloatingView.invalidate();
                    mVoiceFloatingView.postDelayed(this, 500);
                }
            }
        }.run();
    }

    /**
     * These remaining listener callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onAudioSettingsChanged() {

    }

    @Override
    public void onMediaStateUpdated(int audioState, int videoState) {

    }

    @Override
    public void onSignalBarsCountChanged(int count) {

    }

    @Override
    public void onCameraSwitch(boolean isFrontFace) {

    }

    @Override
    public void onVideoAvailableChange(boolean isAvailable) {

    }

    @Override
    public void onScreenOnChange(boolean screenOn) {

    }
}
