/*
 * Shows a five-step picker for the auto-lock delay and saves the choice into
 * SharedConfig.autoLockIn, in seconds. initViewAndData maps the current seconds value to a picker
 * index and installs a formatter that labels each index. The view binding wires the done button to
 * done(). done maps the index back to seconds, saves the account config and tells the optional
 * delegate.
 */
package org.telegram.ui.Components.dialog;

import android.content.Context;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.SimpleDialog;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.SharedConfig;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.Components.NumberPicker;

public class AutoLockDialog extends SimpleDialog {

    @BindView(R.id.number_picker)
    NumberPicker mNumberPicker;

    /**
     * Optional listener told after a new delay is saved. It may stay null.
     */
    private delegate mDelegate;

    public void setDelegate(delegate delegate) {
        mDelegate = delegate;
    }

    public AutoLockDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        mNumberPicker.setMinValue(0);
        mNumberPicker.setMaxValue(4);
        // The index order is 0 for off, then 60, 300, 3600 and 18000 seconds, so a stored 300
        // selects index 2. Any other stored value leaves the picker value unset here.
        if (SharedConfig.autoLockIn == 0) {
            mNumberPicker.setValue(0);
        } else if (SharedConfig.autoLockIn == 60) {
            mNumberPicker.setValue(1);
        } else if (SharedConfig.autoLockIn == 60 * 5) {
            mNumberPicker.setValue(2);
        } else if (SharedConfig.autoLockIn == 60 * 60) {
            mNumberPicker.setValue(3);
        } else if (SharedConfig.autoLockIn == 60 * 60 * 5) {
            mNumberPicker.setValue(4);
        }
        // The labels mirror the seconds mapping: index 2 reads as the AutoLockInTime text with a
        // plural of 5 minutes. Values outside 0 to 4 get an empty string.
        mNumberPicker.setFormatter(value -> {
            if (value == 0) {
                return ResUtil.getS(R.string.AutoLockDisabled);
            } else if (value == 1) {
                return ResUtil.getS(R.string.AutoLockInTime, LocaleController.formatPluralString("Minutes", 1));
            } else if (value == 2) {
                return ResUtil.getS(R.string.AutoLockInTime, LocaleController.formatPluralString("Minutes", 5));
            } else if (value == 3) {
                return ResUtil.getS(R.string.AutoLockInTime, LocaleController.formatPluralString("Hours", 1));
            } else if (value == 4) {
                return ResUtil.getS(R.string.AutoLockInTime, LocaleController.formatPluralString("Hours", 5));
            } else {
                return "";
            }
        });
    }

    @OnClick
    public void done() {
        // This is the reverse of the mapping in initViewAndData, so index 3 stores 60 * 60 = 3600
        // seconds.
        int value = mNumberPicker.getValue();
        if (value == 0) {
            SharedConfig.autoLockIn = 0;
        } else if (value == 1) {
            SharedConfig.autoLockIn = 60;
        } else if (value == 2) {
            SharedConfig.autoLockIn = 60 * 5;
        } else if (value == 3) {
            SharedConfig.autoLockIn = 60 * 60;
        } else if (value == 4) {
            SharedConfig.autoLockIn = 60 * 60 * 5;
        }

        // Runs after autoLockIn is updated. The delegate is notified only after this save, and
        // then the dialog closes.
        UserConfig.getInstance(UserConfig.selectedAccount).saveConfig(false);
        if (mDelegate != null) {
            mDelegate.updateAutoLock();
        }
        dismiss();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.dialog_auto_lock;
    }

    /**
     * Implemented by the owner. updateAutoLock runs once per done click, after the new value is
     * saved.
     */
    public interface delegate {
        void updateAutoLock();
    }
}
