/*
 * The field starts with the current username and its check label hidden. Every edit that differs
 * from the stored name shows the label and runs CheckUsernameUtil on it. onSubmit closes at once
 * for an unchanged name, then requires a non-empty name that passes the same check. Only after
 * that does it send account.updateUsername, disabling the button until the reply arrives.
 */
package org.telegram.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.entity.eventbus.ChangeUsernameEvent;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.CheckUsernameUtil;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;

/**
 * 修改用户名: the username editor. While typing, CheckUsernameUtil checks the rules and asks the
 * server whether the name is free; "done" saves it.
 */
public class ChangeUsernameActivity extends SimpleActivity {

    private EditText mEtUsername;
    private TextView mTvCheck;
    private CheckUsernameUtil mCheckUsernameUtil;

    @Override
    protected int getLayoutById() {
        return R.layout.activity_set_username;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.Username));
        addSubmitButton();
    }

    @Override
    protected void initViewAndData() {
        mEtUsername = fragmentView.findViewById(R.id.et_username);
        mTvCheck = fragmentView.findViewById(R.id.tv_check);
        ((TextView) fragmentView.findViewById(R.id.tv_tip)).setText(ResUtil.getS(R.string.ChangeUsernameTip));
        mCheckUsernameUtil = new CheckUsernameUtil(this, currentAccount);
        TLRPC.User user = UserConfig.getInstance(currentAccount).getCurrentUser();
        if (user != null && user.username != null) {
            mEtUsername.setText(user.username);
            // Puts the cursor at the end so that typing extends the name.
            mEtUsername.setSelection(mEtUsername.length());
        }
        // No check is shown for the name the account already holds.
        mTvCheck.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        mEtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                TLRPC.User user = UserConfig.getInstance(currentAccount).getCurrentUser();
                // Typing back the current name hides the label instead of checking a name that is
                // already this account's own.
                if (user != null && name.equals(user.username)) {
                    mTvCheck.setVisibility(View.GONE);
                    return;
                }
                mTvCheck.setVisibility(View.VISIBLE);
                mCheckUsernameUtil.checkUserName(name, false, mTvCheck);
            }
        });
    }

    @Override
    protected void onSubmit() {
        String name = mEtUsername.getText().toString().trim();
        TLRPC.User user = UserConfig.getInstance(currentAccount).getCurrentUser();
        // A missing stored name counts as "", so clearing the field of an account with no username
        // also just closes the screen.
        if (user == null || name.equals(user.username == null ? "" : user.username)) {
            finishFragment();
            return;
        }
        // Clearing an existing username is refused here with a hint.
        if (name.isEmpty()) {
            DialogUtil.showHintDialog(getParentActivity(), ResUtil.getS(R.string.UsernameEmpty));
            return;
        }
        // The same rules are checked again at submit time; on failure the label that was handed to
        // checkUserName is made visible.
        if (!mCheckUsernameUtil.checkUserName(name, true, mTvCheck)) {
            mTvCheck.setVisibility(View.VISIBLE);
            return;
        }
        // Blocks a second submit while the request is in flight; the reply re-enables the button
        // in every case.
        setSubmitEnabled(false);
        TLRPC.TL_account_updateUsername req = new TLRPC.TL_account_updateUsername();
        req.username = name;
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            setSubmitEnabled(true);
            if (error == null) {
                TLRPC.User changed = (TLRPC.User) response;
                // The spelling the server returns is stored both in the current user and in the
                // controller's cached user, and then saved to the config.
                user.username = changed.username;
                TLRPC.User cached = MessagesController.getInstance(currentAccount).getUser(user.id);
                if (cached != null) {
                    cached.username = changed.username;
                }
                UserConfig.getInstance(currentAccount).saveConfig(true);
                // Other screens learn of the new name through this event.
                RxBus.getDefault().post(new ChangeUsernameEvent(user));
                finishFragment();
            } else if ("USERNAME_OCCUPIED".equals(error.text)) {
                DialogUtil.showHintDialog(getParentActivity(), ResUtil.getS(R.string.UsernameInUse));
            } else if ("USERNAME_INVALID".equals(error.text)) {
                DialogUtil.showHintDialog(getParentActivity(), ResUtil.getS(R.string.UsernameInvalid));
            } else {
                DialogUtil.showHintDialog(getParentActivity(), error.text);
            }
        }), ConnectionsManager.RequestFlagFailOnServerErrors);
    }
}
