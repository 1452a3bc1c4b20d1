/*
 * Sets a new app passcode or checks the current one, chosen by the "intent" argument: 10, also the
 * default, runs the set flow, and any other value runs the check flow. In the set flow the
 * passcode is typed twice, then stored as a salted SHA-256 hash in SharedConfig, the delegate is
 * told and didSetPasscode is posted. In the check flow a correct passcode opens
 * PasscodeLockActivity, while wrong entries are counted and entries inside the retry window are
 * refused, each with a vibration and shake. The submit button is enabled only while the field has
 * text.
 */
package org.telegram.ui.mvp.setting.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.SharedConfig;
import org.telegram.messenger.Utilities;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;

public class SetPasscodeLockActivity extends SimpleActivity {

    public interface SetPasscodeLockDelegate {
        /**
         * Called with true after a new passcode has been saved.
         */
        void onSetPasscodeLock(boolean appeared);
    }

    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.et_passcode)
    EditText mEtPasscode;

    /**
     * Holds the first entry in the set flow; while empty, the next submit counts as the first
     * entry.
     */
    private String mFirstPasscode;
    private int mIntent;
    private SetPasscodeLockDelegate mDelegate;

    public void setDelegate(SetPasscodeLockDelegate delegate) {
        mDelegate = delegate;
    }

    public SetPasscodeLockActivity(Bundle args) {
        super(args);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_set_passcode_lock;
    }

    @Override
    protected void initParams() {
        // A missing argument gives 10, the set flow.
        mIntent = arguments.getInt("intent", 10);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.Passcode));

        addSubmitButton();
        setSubmitEnabled(false);
    }

    @Override
    protected void initViewAndData() {
        if (mIntent == 10) {
            // The prompt differs depending on whether a passcode hash already exists.
            mTvTip.setText(SharedConfig.passcodeHash.length() > 0 ? R.string.EnterNewPasscode : R.string.EnterNewFirstPasscode);
        } else {
            mTvTip.setText(ResUtil.getS(R.string.EnterCurrentPasscode));
        }
        // Focus and keyboard are posted to run 200 ms later rather than immediately.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                mEtPasscode.requestFocus();
                AndroidUtilities.showKeyboard(mEtPasscode);
            }
        }, 200L);
    }

    @Override
    protected void initEvent() {
        mEtPasscode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onSubmit() {
        if (mIntent == 10) {
            // Nothing stored yet: keep this entry, clear the field and ask for it again.
            if (TextUtils.isEmpty(mFirstPasscode)) {
                mTvTip.setText(ResUtil.getS(R.string.ReEnterYourPasscode));
                mFirstPasscode = String.valueOf(mEtPasscode.getText());
                mEtPasscode.setText("");
            } else {
                if (mFirstPasscode.equals(String.valueOf(mEtPasscode.getText()))) {
                    try {
                        // The hash input is salt + passcode + salt: a 4-byte passcode gives 36
                        // bytes, salt at 0-15, passcode at 16-19 and salt again at 20-35, and the
                        // SHA-256 digest becomes a 64-character hex string.
                        SharedConfig.passcodeSalt = new byte[16];
                        Utilities.random.nextBytes(SharedConfig.passcodeSalt);
                        byte[] passcodeBytes = mFirstPasscode.getBytes("UTF-8");
                        byte[] bytes = new byte[32 + passcodeBytes.length];
                        System.arraycopy(SharedConfig.passcodeSalt, 0, bytes, 0, 16);
                        System.arraycopy(passcodeBytes, 0, bytes, 16, passcodeBytes.length);
                        System.arraycopy(SharedConfig.passcodeSalt, 0, bytes, passcodeBytes.length + 16, 16);
                        String hash = Utilities.bytesToHex(Utilities.computeSHA256(bytes, 0, bytes.length));
                        SharedConfig.passcodeHash = hash;
                    } catch (Exception e) {
                        FileLog.e(e);
                    }
                    // These settings are saved together with the new hash by saveConfig.
                    SharedConfig.allowScreenCapture = true;
                    SharedConfig.passcodeType = 1;
                    SharedConfig.saveConfig();
                    getMediaDataController().buildShortcuts();

                    if (mDelegate != null) {
                        mDelegate.onSetPasscodeLock(true);
                    }

                    finishFragment();
                    NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.didSetPasscode);
                    mEtPasscode.clearFocus();
                    AndroidUtilities.hideKeyboard(mEtPasscode);
                } else {
                    // On a mismatch the first entry is kept, so the next attempt is again compared
                    // with it.
                    MyToastUtil.showShort(R.string.PasscodeDoNotMatch);
                    AndroidUtilities.shakeView(mTvTip, 2, 0);
                    mEtPasscode.setText("");
                }
            }
        } else {
            long elapsed = SystemClock.elapsedRealtime() - SharedConfig.lastUptimeMillis;
            // Inside the retry window the input is refused without checking; the seconds shown are
            // passcodeRetryInMs rounded up, at least 1, so 2500 ms shows 3.
            if (elapsed <= SharedConfig.passcodeRetryInMs) {
                MyToastUtil.showShort(LocaleController.formatString("TooManyTries", R.string.TooManyTries, LocaleController.formatPluralString("Seconds", Math.max(1, (int) Math.ceil(SharedConfig.passcodeRetryInMs / 1000.0)))));
                mEtPasscode.setText("");
                onPasscodeError();
            } else {
                if (SharedConfig.checkPasscode(String.valueOf(mEtPasscode.getText()))) {
                    // A correct passcode resets the bad-try count before PasscodeLockActivity is
                    // opened with true passed to presentFragment.
                    SharedConfig.badPasscodeTries = 0;
                    SharedConfig.saveConfig();
                    mEtPasscode.clearFocus();
                    AndroidUtilities.hideKeyboard(mEtPasscode);
                    presentFragment(PasscodeLockActivity.instance(), true);
                } else {
                    SharedConfig.increaseBadPasscodeTries();
                    mEtPasscode.setText("");
                    onPasscodeError();
                }
            }
        }
    }


    private void onPasscodeError() {
        // Returns when detached from an activity, since the vibrator service is taken from it.
        if (getParentActivity() == null) {
            return;
        }
        Vibrator v = (Vibrator) getParentActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            v.vibrate(200);
        }
        AndroidUtilities.shakeView(mTvTip, 2, 0);
    }

    /**
     * 外部入口
     */
    public static SetPasscodeLockActivity instance(int intent) {
        Bundle args = new Bundle();
        args.putInt("intent", intent);
        return new SetPasscodeLockActivity(args);
    }

}
