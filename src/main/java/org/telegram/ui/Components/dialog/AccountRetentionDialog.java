/*
 * Lets the user pick how long the selected account may stay inactive before deletion, from six
 * fixed choices. initViewAndData reads the stored day count from ContactsController and checks the
 * matching radio button. initEvent attaches a listener that turns the checked button back into a
 * day count and sends it to the server as an account TTL request. On a true reply it stores the
 * count locally and posts privacyRulesUpdated. The dialog closes after each reply, whether or not
 * it succeeded.
 */
package org.telegram.ui.Components.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.guoliao.im.R;

import org.telegram.base.SimpleDialog;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;

public class AccountRetentionDialog extends SimpleDialog {

    @BindView(R.id.radio_group)
    RadioGroup mRadioGroup;

    public AccountRetentionDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        // The value is a day count, and Integer.MAX_VALUE maps to the sixth button. Any count
        // outside the six listed, for example 60, leaves no button checked. Checking a button here
        // sends a request only if the listener from initEvent is already attached.
        int maxId = ContactsController.getInstance(UserConfig.selectedAccount).getDeleteAccountTTL();
        if (maxId == Integer.MAX_VALUE) {
            mRadioGroup.check(R.id.radio_button_6);
        } else if (maxId == 15) {
            mRadioGroup.check(R.id.radio_button_1);
        } else if (maxId == 30) {
            mRadioGroup.check(R.id.radio_button_2);
        } else if (maxId == 90) {
            mRadioGroup.check(R.id.radio_button_3);
        } else if (maxId == 182) {
            mRadioGroup.check(R.id.radio_button_4);
        } else if (maxId == 365) {
            mRadioGroup.check(R.id.radio_button_5);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each id maps to the same day counts read in initViewAndData, so radio_button_4
                // gives 182. An id not listed keeps 0, and 0 is what gets sent.
                int value = 0;
                if (checkedId == R.id.radio_button_1) {
                    value = 15;
                } else if (checkedId == R.id.radio_button_2) {
                    value = 30;
                } else if (checkedId == R.id.radio_button_3) {
                    value = 90;
                } else if (checkedId == R.id.radio_button_4) {
                    value = 182;
                } else if (checkedId == R.id.radio_button_5) {
                    value = 365;
                } else if (checkedId == R.id.radio_button_6) {
                    value = Integer.MAX_VALUE;
                }

                TLRPC.TL_account_setAccountTTL req = new TLRPC.TL_account_setAccountTTL();
                req.ttl = new TLRPC.TL_accountDaysTTL();
                req.ttl.days = value;
                // The reply handling is posted to the UI thread before it touches the config, the
                // notifications or the dialog.
                ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                    AndroidUtilities.runOnUIThread(() -> {
                        // Only a TL_boolTrue reply updates the cached TTL and notifies listeners.
                        // Errors and other replies just close the dialog.
                        if (response instanceof TLRPC.TL_boolTrue) {
                            ContactsController.getInstance(UserConfig.selectedAccount).setDeleteAccountTTL(req.ttl.days);
                            NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.privacyRulesUpdated);
                        }
                        dismiss();
                    });
                }));
            }
        });
    }

    @Override
    protected int getLayoutById() {
        return R.layout.dialog_account_retention;
    }
}
