/*
 * Validates a username typed into a form and, once it passes local rules, asks the server whether
 * it is free. Each outcome is reported through the caller's TextView or, in alert mode, through a
 * simple alert dialog. The instance holds the pending delayed check and its request id, so each
 * new call cancels the previous one before starting another. Local checks run in a fixed order:
 * leading or trailing underscore, all digits, letter-and-digit mix, first character, allowed
 * characters, then length from 5 to 20. The server check is scheduled only when alert is false,
 * 300 ms after the call.
 */
package org.telegram.myUtil;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.guoliao.im.R;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.AlertsCreator;

public class CheckUsernameUtil {
    BaseFragment baseFragment;
    private Runnable checkRunnable;
    /**
     * Set true only when the server reply for the latest name is a true boolean, and cleared at
     * the start of every call.
     */
    private boolean lastNameAvailable;
    /**
     * Name whose server reply is still wanted. Replies for any other name are ignored, so a slow
     * answer for an older entry cannot overwrite the text shown for a newer one.
     */
    private String lastCheckName;
    /**
     * checkReqId is the id of the request in flight, or 0 when there is none; currentAccount
     * selects which ConnectionsManager instance sends it.
     */
    private int checkReqId, currentAccount;

    public CheckUsernameUtil(BaseFragment baseFragment, int currentAccount) {
        this.baseFragment = baseFragment;
        this.currentAccount = currentAccount;
    }

    /**
     * Returns false when a local rule fails and true otherwise, including while the server check
     * is still pending, so true only means "not rejected locally". With alert true, failures from
     * the character loop and the length checks show an alert instead of changing the text view,
     * and no server check is made.
     */
    public boolean checkUserName(final String name, boolean alert, TextView checkTextView) {
        if (name == null || name.length() <= 0) {
            checkTextView.setVisibility(View.GONE);
        } else {
            checkTextView.setVisibility(View.VISIBLE);
        }
        // In alert mode an empty name is accepted at once, before any pending check is cancelled.
        if (alert && name.length() == 0) {
            return true;
        }
        // Cancels the delayed runnable and any request it already sent. Clearing lastCheckName
        // also makes a reply that still arrives fail the name comparison below and get dropped.
        if (checkRunnable != null) {
            AndroidUtilities.cancelRunOnUIThread(checkRunnable);
            checkRunnable = null;
            lastCheckName = null;
            if (checkReqId != 0) {
                ConnectionsManager.getInstance(currentAccount).cancelRequest(checkReqId, true);
            }
        }
        lastNameAvailable = false;
        if (name != null) {
            // The underscore, all-digit and letter-digit rules always write to the text view, even
            // in alert mode.
            if (name.startsWith("_") || name.endsWith("_")) {
                checkTextView.setText(LocaleController.getString("UsernameInvalid", R.string.UsernameInvalid));
                checkTextView.setTag(Theme.key_windowBackgroundWhiteRedText4);
                checkTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteRedText4));
                return false;
            }
            // Matches strings of digits that do not start with 0, e.g. "12345". "012" is not
            // matched here but fails the next rule.
            if (RegexUtils.isMatch("^[1-9]\\d*$", name)) {
                checkTextView.setText("抱歉，用户名不能纯数字。");
                checkTextView.setTag(Theme.key_windowBackgroundWhiteRedText4);
                checkTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteRedText4));
                return false;
            }
            // Both lookaheads must succeed: at least one ASCII letter and at least one digit
            // anywhere, e.g. "abc1" passes and "abcd" fails.
            if (!RegexUtils.isMatch("^(?=.*[a-zA-Z])(?=.*[0-9]).+$", name)) {
                checkTextView.setText("抱歉，用户名必须是字母和数字组合。");
                checkTextView.setTag(Theme.key_windowBackgroundWhiteRedText4);
                checkTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteRedText4));
                return false;
            }
            for (int a = 0; a < name.length(); a++) {
                char ch = name.charAt(a);
                // Only the first character is tested for a leading digit, so "1abc2" is rejected
                // here while "abc12" continues.
                if (a == 0 && ch >= '0' && ch <= '9') {
                    if (alert) {
                        AlertsCreator.showSimpleAlert(baseFragment, LocaleController.getString("UsernameInvalidStartNumber", R.string.UsernameInvalidStartNumber));
                    } else {
                        checkTextView.setText(LocaleController.getString("UsernameInvalidStartNumber", R.string.UsernameInvalidStartNumber));
                        checkTextView.setTag(Theme.key_windowBackgroundWhiteRedText4);
                        checkTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteRedText4));
                    }
                    return false;
                }
                // Allows only ASCII letters, digits and underscore; any other character, such as
                // '-' or a non-Latin letter, is rejected.
                if (!(ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch == '_')) {
                    if (alert) {
                        AlertsCreator.showSimpleAlert(baseFragment, LocaleController.getString("UsernameInvalid", R.string.UsernameInvalid));
                    } else {
                        checkTextView.setText(LocaleController.getString("UsernameInvalid", R.string.UsernameInvalid));
                        checkTextView.setTag(Theme.key_windowBackgroundWhiteRedText4);
                        checkTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteRedText4));
                    }
                    return false;
                }
            }
        }
        // The length bound is inclusive, 5 to 20: "abc12" (5) passes, "abc1" (4) fails here, and a
        // 21-character name fails below.
        if (name == null || name.length() < 5) {
            if (alert) {
                AlertsCreator.showSimpleAlert(baseFragment, LocaleController.getString("UsernameInvalidShort", R.string.UsernameInvalidShort));
            } else {
                checkTextView.setText(LocaleController.getString("UsernameInvalidShort", R.string.UsernameInvalidShort));
                checkTextView.setTag(Theme.key_windowBackgroundWhiteRedText4);
                checkTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteRedText4));
            }
            return false;
        }
        if (name.length() > 20) {
            if (alert) {
                AlertsCreator.showSimpleAlert(baseFragment, "用户名不能超过 20 个字符。");
            } else {
                checkTextView.setText("用户名不能超过 20 个字符。");
                checkTextView.setTag(Theme.key_windowBackgroundWhiteRedText4);
                checkTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteRedText4));
            }
            return false;
        }
        if (!alert) {
            checkTextView.setText(LocaleController.getString("UsernameChecking", R.string.UsernameChecking));
            checkTextView.setTag(Theme.key_windowBackgroundWhiteGrayText8);
            checkTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText8));
            lastCheckName = name;
            // The 300 ms delay lets a fast typist's next call cancel this runnable before any
            // request is sent.
            AndroidUtilities.runOnUIThread(checkRunnable = () -> {
                TLRPC.TL_account_checkUsername req = new TLRPC.TL_account_checkUsername();
                req.username = name;
                checkReqId = ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> {
                    // The reply is handled on the UI thread, where the text view may be touched
                    // and where checkUserName writes the same fields.
                    AndroidUtilities.runOnUIThread(() -> {
                        checkReqId = 0;
                        // Drops replies for names that are no longer the latest one.
                        if (lastCheckName != null && lastCheckName.equals(name)) {
                            // Any error, or a reply other than a true boolean, is shown as the
                            // name being in use.
                            if (error == null && response instanceof TLRPC.TL_boolTrue) {
                                checkTextView.setText(LocaleController.formatString("UsernameAvailable", R.string.UsernameAvailable, name));
                                checkTextView.setTag(Theme.key_windowBackgroundWhiteGreenText);
                                checkTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGreenText));
                                lastNameAvailable = true;
                            } else {
                                checkTextView.setText(LocaleController.getString("UsernameInUse", R.string.UsernameInUse));
                                checkTextView.setTag(Theme.key_windowBackgroundWhiteRedText4);
                                checkTextView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteRedText4));
                                lastNameAvailable = false;
                            }
                        }
                    });
                }, 10);
            }, 300);
        }
        return true;
    }

}
