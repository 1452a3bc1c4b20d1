package org.telegram.ui.mvp.launch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.guoliao.im.R;

import java.util.ArrayList;

import org.telegram.base.SimpleActivity;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

/**
 * 登录: sign-in with a phone number. The server sends a code to the number; with the code the
 * account signs in, or, for a number without an account, signs up with a name. Afterwards the
 * account is stored and mainUserInfoChanged tells the app to show the main screen.
 */
public class LoginActivity2 extends SimpleActivity {

    /** 正在登录: a sign-in screen is open; network trouble is then shown without the main screen. */
    public static boolean logining;

    private EditText mEtPhone;
    private EditText mEtCode;
    private EditText mEtName;
    private TextView mTvNext;

    private String mPhone;
    private String mPhoneCodeHash;
    private boolean mNeedSignUp;
    private boolean mRequesting;

    public LoginActivity2(Bundle args) {
        super(args);
    }

    /**
     * @param type    107 sign in with a code, 105 with the password (chosen on LoginTypeActivity);
     *                both start with the code sent to the phone here
     * @param account the account slot to sign in, -1 for the selected one
     */
    public static LoginActivity2 instance(int type, int account) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("account", account);
        return new LoginActivity2(bundle);
    }

    @Override
    public boolean onFragmentCreate() {
        int account = arguments.getInt("account", -1);
        if (account >= 0) {
            currentAccount = account;
        }
        logining = true;
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        logining = false;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_login2;
    }

    @Override
    protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.LoginTitle));
        mEtPhone = fragmentView.findViewById(R.id.et_phone);
        mEtCode = fragmentView.findViewById(R.id.et_code);
        mEtName = fragmentView.findViewById(R.id.et_name);
        mTvNext = fragmentView.findViewById(R.id.tv_next);
        updateStep();
    }

    @Override
    protected void initEvent() {
        mTvNext.setOnClickListener(v -> next());
    }

    /**
     * Phone first; once a code was sent, the code; a new number also needs a name.
     */
    private void updateStep() {
        boolean codeSent = mPhoneCodeHash != null;
        mEtPhone.setEnabled(!codeSent);
        mEtCode.setVisibility(codeSent ? View.VISIBLE : View.GONE);
        mEtName.setVisibility(mNeedSignUp ? View.VISIBLE : View.GONE);
        mTvNext.setText(ResUtil.getS(codeSent ? R.string.Next : R.string.LoginSendCode));
    }

    private void next() {
        if (mRequesting) {
            return;
        }
        if (mPhoneCodeHash == null) {
            String phone = mEtPhone.getText().toString().replaceAll("[^0-9]", "");
            if (phone.length() < 5) {
                MyToastUtil.showShort(R.string.LoginInvalidPhone);
                return;
            }
            sendCode(phone);
        } else if (TextUtils.isEmpty(mEtCode.getText())) {
            MyToastUtil.showShort(R.string.InvalidCode);
        } else if (mNeedSignUp) {
            if (TextUtils.isEmpty(mEtName.getText().toString().trim())) {
                MyToastUtil.showShort(R.string.LoginInvalidName);
                return;
            }
            signUp(mEtName.getText().toString().trim());
        } else {
            signIn(mEtCode.getText().toString().trim());
        }
    }

    private void sendCode(String phone) {
        TLRPC.TL_auth_sendCode req = new TLRPC.TL_auth_sendCode();
        req.phone_number = phone;
        req.settings = new TLRPC.TL_codeSettings();
        send(req, (response, error) -> {
            if (error == null) {
                mPhone = phone;
                mPhoneCodeHash = ((TLRPC.TL_auth_sentCode) response).phone_code_hash;
                updateStep();
            } else {
                MyToastUtil.showShort(error.text);
            }
        });
    }

    private void signIn(String code) {
        TLRPC.TL_auth_signIn req = new TLRPC.TL_auth_signIn();
        req.phone_number = mPhone;
        req.phone_code_hash = mPhoneCodeHash;
        req.phone_code = code;
        send(req, (response, error) -> {
            if (error == null) {
                onAuthSuccess((TLRPC.TL_auth_authorization) response);
            } else if ("PHONE_NUMBER_UNOCCUPIED".equals(error.text)) {
                // A new number: the same code signs up once a name is given.
                mNeedSignUp = true;
                updateStep();
            } else if (error.text.startsWith("PHONE_CODE")) {
                MyToastUtil.showShort(R.string.InvalidCode);
            } else {
                MyToastUtil.showShort(error.text);
            }
        });
    }

    private void signUp(String name) {
        TLRPC.TL_auth_signUp req = new TLRPC.TL_auth_signUp();
        req.phone_number = mPhone;
        req.phone_code_hash = mPhoneCodeHash;
        req.first_name = name;
        req.last_name = "";
        send(req, (response, error) -> {
            if (error == null) {
                onAuthSuccess((TLRPC.TL_auth_authorization) response);
            } else {
                MyToastUtil.showShort(error.text);
            }
        });
    }

    private interface Answer {
        void run(TLObject response, TLRPC.TL_error error);
    }

    private void send(TLObject req, Answer answer) {
        mRequesting = true;
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            mRequesting = false;
            if (fragmentView != null) {
                answer.run(response, error);
            }
        }), ConnectionsManager.RequestFlagFailOnServerErrors | ConnectionsManager.RequestFlagWithoutLogin);
    }

    /**
     * Stores the signed-in user as the account's own, then the app shows the main screen.
     */
    private void onAuthSuccess(TLRPC.TL_auth_authorization res) {
        logining = false;
        ConnectionsManager.getInstance(currentAccount).setUserId(res.user.id);
        UserConfig.getInstance(currentAccount).clearConfig();
        MessagesController.getInstance(currentAccount).cleanup();
        UserConfig.getInstance(currentAccount).syncContacts = true;
        UserConfig.getInstance(currentAccount).setCurrentUser(res.user);
        UserConfig.getInstance(currentAccount).saveConfig(true);
        MessagesStorage.getInstance(currentAccount).cleanup(true);
        ArrayList<TLRPC.User> users = new ArrayList<>();
        users.add(res.user);
        MessagesStorage.getInstance(currentAccount).putUsersAndChats(users, null, true, true);
        MessagesController.getInstance(currentAccount).putUser(res.user, false);
        ConnectionsManager.getInstance(currentAccount).updateDcSettings();
        UserConfig.selectedAccount = currentAccount;
        NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.mainUserInfoChanged);
    }
}
