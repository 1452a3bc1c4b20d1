/*
 * Lets the user pick a call data-saving level, stored as VoipDataSaving in the global main
 * settings. initViewAndData checks the radio button for the stored value, falling back to
 * VoIPHelper's default. The change listener set in initEvent writes the chosen level, tells the
 * delegate and dismisses.
 */
package org.telegram.ui.Components.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.guoliao.im.R;

import org.telegram.base.SimpleDialog;
import org.telegram.messenger.MessagesController;
import org.telegram.ui.Components.voip.VoIPHelper;

/**
 * description: 省流量
 * 函数名: 都是见名知意
 *
 */
public class UseLessTrafficDialog extends SimpleDialog {

    /**
     * Optional callback run after a level is saved; may be null.
     */
    private delegate mDelegate;

    public void setDelegate(delegate delegate) {
        this.mDelegate = delegate;
    }

    @BindView(R.id.radio_group)
    RadioGroup mRadioGroup;

    public UseLessTrafficDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        int currentSaving = MessagesController.getGlobalMainSettings().getInt("VoipDataSaving", VoIPHelper.getDataSavingDefault());
        // Values 0, 1 and 2 map to the first three buttons; any other stored value leaves no
        // button checked.
        switch (currentSaving) {
            case 0:
                mRadioGroup.check(R.id.radio_button_1);
                break;
            case 1:
                mRadioGroup.check(R.id.radio_button_2);
                break;
            case 2:
                mRadioGroup.check(R.id.radio_button_3);
                break;
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            SharedPreferences preferences = MessagesController.getGlobalMainSettings();
            if (checkedId == R.id.radio_button_1) {
                // commit writes synchronously, so the delegate reads the new value when it is
                // called next.
                preferences.edit().putInt("VoipDataSaving", 0).commit();
            } else if (checkedId == R.id.radio_button_2) {
                preferences.edit().putInt("VoipDataSaving", 1).commit();
            } else if (checkedId == R.id.radio_button_3) {
                preferences.edit().putInt("VoipDataSaving", 2).commit();
            }
            if (mDelegate != null) {
                mDelegate.updateUseLessTraffic();
            }
            // Any checked change closes the dialog; for an id outside the three buttons nothing is
            // written, but the delegate still runs.
            dismiss();
        });
    }

    @Override
    protected int getLayoutById() {
        return R.layout.dialog_use_less_traffic;
    }

    public interface delegate {
        void updateUseLessTraffic();
    }
}
