/*
 * Lets the user choose the call vibration mode, stored as vibrate_calls in the notification
 * settings of the selected account. initViewAndData hides the first option on Flyme, checks the
 * button for the stored value and sets the option labels. The change listener from initEvent saves
 * the chosen value, notifies the delegate and dismisses.
 */
package org.telegram.ui.Components.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.guoliao.im.R;

import org.telegram.base.SimpleDialog;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.push.Rom;

/**
 * description: 震动选择
 * 函数名: 都是见名知意
 *
 */
public class VibrationSelectDialog extends SimpleDialog {

    /**
     * Optional callback run after the choice is saved; may be null.
     */
    private delegate mDelegate;

    public void setDelegate(delegate delegate) {
        this.mDelegate = delegate;
    }

    @BindView(R.id.radio_group)
    RadioGroup mRadioGroup;
    @BindView(R.id.radio_button_1)
    RadioButton mRadioSystem;
    /**
     * Preferences are resolved once at construction from the account selected at that moment;
     * later account switches do not change which settings this dialog edits.
     */
    private SharedPreferences mPreferences = MessagesController.getNotificationsSettings(UserConfig.selectedAccount);


    public VibrationSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        // On Flyme the system option is hidden, yet a stored value of 1 still checks it.
        mRadioSystem.setVisibility(Rom.isFlyme() ? View.GONE : View.VISIBLE);
        // A default of 3 checks the third button when nothing is stored; values outside the
        // handled range leave none checked.
        int vibrateType = mPreferences.getInt("vibrate_calls", 3);
        //vibrate_calls 取值 1-6 对应 radio_button_1 至 radio_button_6
        if (vibrateType == 1) {
            mRadioGroup.check(R.id.radio_button_1);
        } else if (vibrateType == 2) {
            mRadioGroup.check(R.id.radio_button_2);
        } else if (vibrateType == 3) {
            mRadioGroup.check(R.id.radio_button_3);
        } else if (vibrateType == 4) {
            mRadioGroup.check(R.id.radio_button_4);
        } else if (vibrateType == 5) {
            mRadioGroup.check(R.id.radio_button_5);
        } else if (vibrateType == 6) {
            mRadioGroup.check(R.id.radio_button_6);
        }

        ((TextView) containerView.findViewById(R.id.radio_button_1)).setText(ResUtil.getS(R.string.System));
        ((TextView) containerView.findViewById(R.id.radio_button_2)).setText(ResUtil.getS(R.string.VibrationDisabled));
        ((TextView) containerView.findViewById(R.id.radio_button_3)).setText(ResUtil.getS(R.string.VibrationDefault));
        ((TextView) containerView.findViewById(R.id.radio_button_4)).setText(ResUtil.getS(R.string.Short));
        ((TextView) containerView.findViewById(R.id.radio_button_5)).setText(ResUtil.getS(R.string.Long));
        ((TextView) containerView.findViewById(R.id.radio_button_6)).setText(ResUtil.getS(R.string.OnlyIfSilent));
        ((TextView) containerView.findViewById(R.id.tv_cancel)).setText(ResUtil.getS(R.string.Cancel));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // A fresh editor for each change; the value written follows button position, so
            // radio_button_4 stores 4.
            SharedPreferences.Editor editor = mPreferences.edit();
            if (checkedId == R.id.radio_button_1) {
                editor.putInt("vibrate_calls", 1);
            } else if (checkedId == R.id.radio_button_2) {
                editor.putInt("vibrate_calls", 2);
            } else if (checkedId == R.id.radio_button_3) {
                editor.putInt("vibrate_calls", 3);
            } else if (checkedId == R.id.radio_button_4) {
                editor.putInt("vibrate_calls", 4);
            } else if (checkedId == R.id.radio_button_5) {
                editor.putInt("vibrate_calls", 5);
            } else if (checkedId == R.id.radio_button_6) {
                editor.putInt("vibrate_calls", 6);
            }
            // commit runs even when no id matched, writing nothing, and it is synchronous, so the
            // delegate sees the new value.
            editor.commit();
            if (mDelegate != null) {
                mDelegate.updateVibration();
            }
            // Every checked change closes the dialog.
            dismiss();
        });
    }

    @Override
    protected int getLayoutById() {
        return R.layout.dialog_vibration;
    }

    public interface delegate {
        void updateVibration();
    }
}
