/*
 * Passcode settings screen driven by SharedConfig. The top row toggles the passcode: if one exists
 * it clears the hash, salt, lock and fingerprint state; otherwise it opens the set-passcode
 * screen. The change, auto-lock and fingerprint rows are shown only while a passcode is set. Every
 * path that changes a setting ends in updateRows, which redraws all rows from SharedConfig, so the
 * screen keeps no copy of its own. Fingerprint unlock is switched on only after the static
 * fingerprintDialog reports a successful read.
 */
package org.telegram.ui.mvp.setting.activity;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.View;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.SharedConfig;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.Components.dialog.AutoLockDialog;
import org.telegram.ui.Components.dialog.FingerprintDialog;

/**
 * Passcode lock settings: turn the passcode on or off, change it, the auto-lock timeout and unlock
 * by fingerprint.
 */
public class PasscodeLockActivity extends SimpleActivity {

    private SimpleItemView mSivPasscode;
    private SimpleItemView mSivChangePasscode;
    private SimpleItemView mSivAutoLock;
    private SimpleItemView mSivFingerprint;

    public static PasscodeLockActivity instance() {
        return new PasscodeLockActivity();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_passcode_lock;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.Passcode));
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        mSivPasscode = fragmentView.findViewById(R.id.siv_passcode);
        mSivChangePasscode = fragmentView.findViewById(R.id.siv_change_passcode);
        mSivAutoLock = fragmentView.findViewById(R.id.siv_auto_lock);
        mSivFingerprint = fragmentView.findViewById(R.id.siv_fingerprint);
        mSivPasscode.setOnClickListener(v -> {
            // A non-empty passcodeHash is the sign that a passcode exists; updateRows uses the
            // same test.
            if (SharedConfig.passcodeHash.length() > 0) {
                // Turning off also clears appLocked and useFingerprint, so fingerprint unlock
                // cannot outlive the passcode. saveConfig persists this before didSetPasscode
                // tells listeners about it.
                SharedConfig.passcodeHash = "";
                SharedConfig.passcodeSalt = new byte[0];
                SharedConfig.appLocked = false;
                SharedConfig.useFingerprint = false;
                SharedConfig.saveConfig();
                NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.didSetPasscode);
                updateRows();
            } else {
                setPasscode();
            }
        });
        mSivChangePasscode.setOnClickListener(v -> setPasscode());
        mSivAutoLock.setOnClickListener(v -> {
            AutoLockDialog dialog = new AutoLockDialog(mContext);
            // The delegate only redraws; the tip shows whatever SharedConfig.autoLockIn holds when
            // it runs.
            dialog.setDelegate(this::updateRows);
            showDialog(dialog);
        });
        mSivFingerprint.setOnClickListener(v -> {
            // Turning fingerprint unlock off needs no check; turning it on goes through
            // askFingerprint.
            if (SharedConfig.useFingerprint) {
                SharedConfig.useFingerprint = false;
                SharedConfig.saveConfig();
                updateRows();
            } else {
                askFingerprint();
            }
        });
        updateRows();
    }

    private void setPasscode() {
        // Mode 10 is used both for a first passcode and for a change. The delegate's argument is
        // ignored; the rows are simply re-read from SharedConfig.
        SetPasscodeLockActivity activity = SetPasscodeLockActivity.instance(10);
        activity.setDelegate(appeared -> updateRows());
        presentFragment(activity);
    }

    /**
     * Fingerprint unlock is turned on only after a finger the device knows was read.
     */
    private void askFingerprint() {
        // The manager is null on devices without fingerprint support. A null manager, missing
        // hardware or no enrolled finger all end in a toast and leave the setting off.
        FingerprintManager manager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            MyToastUtil.showShort(R.string.FingerprintNotAvailable);
            return;
        }
        showDialog(fingerprintDialog(mContext, manager, () -> {
            SharedConfig.useFingerprint = true;
            SharedConfig.saveConfig();
            updateRows();
        }));
    }

    /**
     * The dialog that reads a finger: a finger the device knows closes it and runs onRead, another
     * is refused with a toast; its cancel stops the reading.
     */
    public static FingerprintDialog fingerprintDialog(Context context, FingerprintManager manager, Runnable onRead) {
        FingerprintDialog dialog = new FingerprintDialog(context);
        // A one-element array lets checkFingerprint replace the signal on each read while the
        // sibling cancelFingerprint sees the latest one.
        CancellationSignal[] signal = new CancellationSignal[1];
        dialog.setDelegate(new FingerprintDialog.FingerprintDelegate() {
            @Override
            public void checkFingerprint() {
                signal[0] = new CancellationSignal();
                // No crypto object, flags 0 and a null handler are passed, so the callbacks arrive
                // on the main looper.
                manager.authenticate(null, signal[0], 0, new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        dialog.dismiss();
                        onRead.run();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // A failed match only shows a toast; the sensor keeps listening, so the
                        // user can try again without reopening the dialog.
                        MyToastUtil.showShort(R.string.FingerprintNotRecognized);
                    }
                }, null);
            }

            @Override
            public void cancelFingerprint() {
                // Covers a cancel that comes before any read has started, when no signal exists
                // yet.
                if (signal[0] != null) {
                    signal[0].cancel();
                }
            }
        });
        return dialog;
    }

    private void updateRows() {
        boolean on = SharedConfig.passcodeHash.length() > 0;
        mSivPasscode.setContextText(ResUtil.getS(on ? R.string.PasscodeTurnOff : R.string.PasscodeTurnOn));
        int visibility = on ? View.VISIBLE : View.GONE;
        mSivChangePasscode.setVisibility(visibility);
        mSivAutoLock.setVisibility(visibility);
        mSivFingerprint.setVisibility(visibility);
        int autoLock = SharedConfig.autoLockIn;
        // autoLockIn is in seconds. 0 shows disabled, 300 shows 5 minutes and 7200 shows 2 hours.
        // Integer division truncates, so 5400 shows 1 hour and 30 shows 0 minutes.
        mSivAutoLock.setTip(autoLock == 0 ? ResUtil.getS(R.string.AutoLockDisabled)
                : autoLock < 3600 ? ResUtil.getS(R.string.AutoLockInTime, LocaleController.formatPluralString("Minutes", autoLock / 60))
                : ResUtil.getS(R.string.AutoLockInTime, LocaleController.formatPluralString("Hours", autoLock / 3600)));
        // The switch mirrors useFingerprint even while the row is hidden.
        mSivFingerprint.setCheck(SharedConfig.useFingerprint, true);
    }
}
