/*
 * All sign-in steps share one layout. showStep toggles its sections and records the step in mStep,
 * which decides what next() does when the button is pressed or the code boxes fill. Server calls
 * go through send(); it sets mRequesting so next() ignores taps until the answer comes back on the
 * UI thread, and drops the answer when fragmentView is null. The number and phone_code_hash kept
 * by sendCode are reused by resendCode, signIn and signUp. Every successful path ends in
 * onAuthSuccess.
 */
package org.telegram.ui.mvp.launch.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.guoliao.im.R;

import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.telegram.PhoneFormat.PhoneFormat;
import org.telegram.base.SimpleActivity;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.BoolResponse;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.SRPHelper;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.LanguageCodeUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.PasswordUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.RxUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.response.RespResult;
import org.telegram.push.MyPushManager;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.launch.bean.SexSelectedBean;
import org.telegram.ui.mvp.launch.widget.VerificationCodeView;

/**
 * 登录: signs an account in, or a new number up, in steps on one screen.
 * <ul>
 * <li>phone: country (CountrySelectActivity), calling code and number; with type 105 also the
 * login password, which signs in at once;</li>
 * <li>code: the code the server sent to the number (type 107);</li>
 * <li>sign up, for a number without an account: name, gender (SetGenderActivity2) and an
 * optional invite code, checked before the account is made;</li>
 * <li>two-step password, when the account has one (checked with SRP).</li>
 * </ul>
 * The signed-in user is stored as the account's own, and mainUserInfoChanged then tells the app to
 * show the main screen.
 */
public class LoginActivity2 extends SimpleActivity {

    /**
     * 正在登录: a sign-in screen is open; network trouble is then offered the system settings.
     */
    public static boolean logining;

    /**
     * Values of mStep; showStep shows exactly the one section that matches.
     */
    private static final int STEP_PHONE = 0;
    private static final int STEP_CODE = 1;
    private static final int STEP_SIGN_UP = 2;
    private static final int STEP_TWO_STEP = 3;

    private TextView mTvTitle;
    private View mLlPhone;
    private TextView mTvCountry;
    private EditText mEtAreaCode;
    private EditText mEtPhone;
    private EditText mEtPassword;
    private View mLlCode;
    private TextView mTvCodeTip;
    private VerificationCodeView mCodeView;
    private TextView mTvCountDown;
    private View mLlSignUp;
    private EditText mEtName;
    private TextView mTvGender;
    private EditText mEtInviteCode;
    private View mLlTwoStep;
    private EditText mEtTwoStepPassword;
    private TextView mTvNext;

    /**
     * 107 sign in with a code, 105 with the login password.
     */
    private int mType;
    /**
     * Only showStep writes this, so the visible section and next()'s branch always agree.
     */
    private int mStep = STEP_PHONE;
    /**
     * Digits only, calling code followed by the number with no '+'; e.g. code "44" and number
     * "12345" give "4412345". Set after a code is sent, or when password sign-in needs two-step.
     */
    private String mPhone;
    /**
     * From the last sendCode or resendCode answer; signIn and signUp send it with mPhone, and
     * going back to the phone step clears it.
     */
    private String mPhoneCodeHash;
    /**
     * 0 means not set, 1 male, 2 female, as showGender renders it; changed only by SexSelectedBean
     * events.
     */
    private int mSex;
    /**
     * True while any request is waiting; next() then does nothing, so a double tap or the code
     * view completing twice sends once.
     */
    private boolean mRequesting;
    /**
     * Created on the first code send and reused afterwards; cancelled in onFragmentDestroy.
     */
    private CountDownTimer mTimer;
    private Disposable mSexDisposable;

    /**
     * Filled by initCountries from the country list. mNameByCode also serves as the check that a
     * typed calling code is known.
     */
    private final HashMap<String, String> mCodeByShortName = new HashMap<>();
    private final HashMap<String, String> mNameByCode = new HashMap<>();
    private final HashMap<String, String> mNameByShortName = new HashMap<>();

    public LoginActivity2(Bundle args) {
        super(args);
    }

    /**
     * @param type    107 sign in with a code, 105 with the password (chosen on LoginTypeActivity)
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
        // A missing value or -1 keeps the inherited currentAccount.
        int account = arguments.getInt("account", -1);
        if (account >= 0) {
            currentAccount = account;
        }
        logining = true;
        // A SexSelectedBean on the default RxBus updates mSex and the label; the subscription is
        // disposed in onFragmentDestroy.
        mSexDisposable = RxBus.getDefault().toDefaultObservable(SexSelectedBean.class, bean -> {
            mSex = bean.sex;
            showGender();
        });
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Also cleared here, because leaving without signing in never reaches onAuthSuccess.
        logining = false;
        mSexDisposable.dispose();
        // The timer exists only once a code has been sent.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_login2;
    }

    @Override
    protected void initParams() {
        // A missing argument means code sign-in.
        mType = arguments.getInt("type", 107);
    }

    @Override
    protected void initViewAndData() {
        mTvTitle = fragmentView.findViewById(R.id.tv_title);
        mLlPhone = fragmentView.findViewById(R.id.ll_phone);
        mTvCountry = fragmentView.findViewById(R.id.tv_countries);
        mEtAreaCode = fragmentView.findViewById(R.id.et_area_code);
        mEtPhone = fragmentView.findViewById(R.id.et_phone);
        mEtPassword = fragmentView.findViewById(R.id.et_password);
        mLlCode = fragmentView.findViewById(R.id.ll_code);
        mTvCodeTip = fragmentView.findViewById(R.id.tv_tip);
        mCodeView = fragmentView.findViewById(R.id.et_code);
        mTvCountDown = fragmentView.findViewById(R.id.tv_count_down);
        mLlSignUp = fragmentView.findViewById(R.id.ll_sign_up);
        mEtName = fragmentView.findViewById(R.id.et_name);
        mTvGender = fragmentView.findViewById(R.id.tv_gender);
        mEtInviteCode = fragmentView.findViewById(R.id.et_invite_code);
        mLlTwoStep = fragmentView.findViewById(R.id.ll_two_step);
        mEtTwoStepPassword = fragmentView.findViewById(R.id.et_two_step_password);
        mTvNext = fragmentView.findViewById(R.id.tv_next);
        // The maps and prefilled country must exist before any step is shown; showGender gives the
        // initial not-set label.
        initCountries();
        showGender();
        showStep(STEP_PHONE);
    }

    @Override
    protected void initEvent() {
        mTvNext.setOnClickListener(v -> next());
        mTvCountry.setOnClickListener(v -> {
            CountrySelectActivity fragment = new CountrySelectActivity();
            // An unknown short name leaves both the code and the country text unchanged.
            fragment.setCountrySelectActivityDelegate((name, shortName) -> {
                String code = mCodeByShortName.get(shortName);
                if (code != null) {
                    mEtAreaCode.setText(code);
                    mTvCountry.setText(name);
                }
            });
            presentFragment(fragment);
        });
        // Opens with the current mSex; a new value arrives only through the RxBus subscription.
        mTvGender.setOnClickListener(v -> presentFragment(SetGenderActivity2.instance(mSex)));
        mTvCountDown.setOnClickListener(v -> resendCode());
        // Filling every box submits at once, through the same next() and mRequesting guard as the
        // button.
        mCodeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
            }

            @Override
            public void onComplete(View view, String content) {
                next();
            }
        });
    }

    @Override
    protected void onLeftIconClick() {
        // Back in a later step goes back to the phone number.
        if (mStep != STEP_PHONE) {
            // Dropping the hash forces a new code request; mPhone is kept until the next
            // successful sendCode overwrites it.
            mPhoneCodeHash = null;
            showStep(STEP_PHONE);
        } else {
            finishFragment();
        }
    }

    @Override
    public boolean onBackPressed() {
        // In a later step, back behaves like the toolbar back button and false is returned; on the
        // phone step true is returned.
        if (mStep != STEP_PHONE) {
            onLeftIconClick();
            return false;
        }
        return true;
    }

    /**
     * The calling codes of the app's country list; the SIM's country (China without one) is
     * filled in.
     */
    private void initCountries() {
        // Each line is split on ';' as calling code, short name, name; a line "A;B;C" maps B to A,
        // A to C and B to C. Lines with fewer than three fields are skipped. A read error is
        // logged, and whatever was read so far is kept.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(LanguageCodeUtil.getRes()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] args = line.split(";");
                if (args.length >= 3) {
                    mCodeByShortName.put(args[1], args[0]);
                    mNameByShortName.put(args[1], args[2]);
                    mNameByCode.put(args[0], args[2]);
                }
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        String iso = null;
        TelephonyManager telephonyManager = (TelephonyManager) ApplicationLoader.applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Uppercased so it matches keys such as "CN" used below.
            iso = telephonyManager.getSimCountryIso().toUpperCase();
        }
        // With no SIM country, or one missing from the list, the fields are prefilled for CN.
        if (TextUtils.isEmpty(iso) || !mCodeByShortName.containsKey(iso)) {
            iso = "CN";
        }
        mEtAreaCode.setText(mCodeByShortName.get(iso));
        mTvCountry.setText(mNameByShortName.get(iso));
    }

    private void showStep(int step) {
        mStep = step;
        mLlPhone.setVisibility(step == STEP_PHONE ? View.VISIBLE : View.GONE);
        // Depends only on mType, not on the step.
        mEtPassword.setVisibility(mType == 105 ? View.VISIBLE : View.GONE);
        mLlCode.setVisibility(step == STEP_CODE ? View.VISIBLE : View.GONE);
        mLlSignUp.setVisibility(step == STEP_SIGN_UP ? View.VISIBLE : View.GONE);
        mLlTwoStep.setVisibility(step == STEP_TWO_STEP ? View.VISIBLE : View.GONE);
        int title;
        if (step == STEP_CODE) {
            title = R.string.SignInEnterCode;
            // mPhone has no '+', so one is added before formatting: "4412345" is formatted from
            // "+4412345".
            mTvCodeTip.setText(ResUtil.getS(R.string.SignInCodeSentTo, PhoneFormat.getInstance().format("+" + mPhone)));
            // Clears digits left from an earlier visit to this step.
            mCodeView.setEmpty();
        } else if (step == STEP_SIGN_UP) {
            title = R.string.SignUpTitle;
        } else if (step == STEP_TWO_STEP) {
            title = R.string.TwoStepVerification;
        } else {
            title = mType == 105 ? R.string.SignInByPassword : R.string.SignInByCode;
        }
        mTvTitle.setText(title);
        // Only the phone step of code sign-in reads as send code; every other state reads Next.
        mTvNext.setText(step == STEP_PHONE && mType == 107 ? R.string.SignInSendCode : R.string.Next);
    }

    private void showGender() {
        if (mTvGender != null) {
            mTvGender.setText(ResUtil.getS(R.string.Gender) + ": "
                    + (mSex == 1 ? ResUtil.getS(R.string.Male) : mSex == 2 ? ResUtil.getS(R.string.Female) : ResUtil.getS(R.string.SignInGenderNotSet)));
        }
    }

    private void next() {
        // Covers requests from send(), checkInviteCode and signInByPassword alike.
        if (mRequesting) {
            return;
        }
        switch (mStep) {
            case STEP_PHONE: {
                // Both fields are reduced to digits, so "+44" and "44" give the same code.
                String code = PhoneFormat.stripExceptNumbers(mEtAreaCode.getText().toString());
                String number = PhoneFormat.stripExceptNumbers(mEtPhone.getText().toString());
                // The calling code must be a key of mNameByCode, that is, it must appear in the
                // country list.
                if (mNameByCode.get(code) == null) {
                    DialogUtil.showHintDialog(getParentActivity(), ResUtil.getS(R.string.WrongCountry));
                } else if (number.length() < 5) {
                    DialogUtil.showHintDialog(getParentActivity(), ResUtil.getS(R.string.PleaseInputPhoneNumber));
                } else if (mType == 105) {
                    if (mEtPassword.length() == 0) {
                        DialogUtil.showHintDialog(getParentActivity(), ResUtil.getS(R.string.SignInEnterPassword));
                    } else {
                        signInByPassword(code, number);
                    }
                } else {
                    // Sent as one digit string: code "44" and number "12345" become "4412345".
                    sendCode(code + number);
                }
                break;
            }
            case STEP_CODE:
                // Submits only when all getmEtNumber() boxes are filled; shorter input does
                // nothing.
                if (mCodeView.getResult().length() == mCodeView.getmEtNumber()) {
                    signIn(mCodeView.getResult());
                }
                break;
            case STEP_SIGN_UP: {
                String name = mEtName.getText().toString().trim();
                String inviteCode = mEtInviteCode.getText().toString().trim();
                if (name.isEmpty()) {
                    DialogUtil.showHintDialog(getParentActivity(), ResUtil.getS(R.string.PleaseEnterYourName));
                } else if (inviteCode.isEmpty()) {
                    signUp(name);
                } else {
                    checkInviteCode(inviteCode, name);
                }
                break;
            }
            case STEP_TWO_STEP:
                if (mEtTwoStepPassword.length() == 0) {
                    DialogUtil.showHintDialog(getParentActivity(), ResUtil.getS(R.string.SignInEnterPassword));
                } else {
                    checkTwoStepPassword();
                }
                break;
        }
    }

    private void sendCode(String phone) {
        TLRPC.TL_auth_sendCode req = new TLRPC.TL_auth_sendCode();
        req.phone_number = phone;
        req.settings = new TLRPC.TL_codeSettings();
        // mPhone and the hash are stored only on success, so a failed send leaves the earlier
        // values in place.
        send(req, (response, error) -> {
            if (error == null) {
                mPhone = phone;
                mPhoneCodeHash = ((TLRPC.TL_auth_sentCode) response).phone_code_hash;
                showStep(STEP_CODE);
                startTimer();
            } else {
                showError(error);
            }
        });
    }

    /**
     * Uses the stored number and hash; the answer's new hash replaces the old one before the boxes
     * and timer restart.
     */
    private void resendCode() {
        TLRPC.TL_auth_resendCode req = new TLRPC.TL_auth_resendCode();
        req.phone_number = mPhone;
        req.phone_code_hash = mPhoneCodeHash;
        send(req, (response, error) -> {
            if (error == null) {
                mPhoneCodeHash = ((TLRPC.TL_auth_sentCode) response).phone_code_hash;
                mCodeView.setEmpty();
                startTimer();
                MyToastUtil.showShort(R.string.ResendCodeInfo);
            } else {
                showError(error);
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
                // The error text picks the next step: an unoccupied number goes to sign-up, a
                // required password to two-step, and anything else clears the boxes and shows the
                // error.
                onAuthSuccess((TLRPC.TL_auth_authorization) response);
            } else if ("PHONE_NUMBER_UNOCCUPIED".equals(error.text)) {
                // A new number: the same code signs up once a name is given.
                showStep(STEP_SIGN_UP);
            } else if ("SESSION_PASSWORD_NEEDED".equals(error.text)) {
                // The number and hash stay stored; the two-step check needs only the password.
                showStep(STEP_TWO_STEP);
            } else {
                mCodeView.setEmpty();
                showError(error);
            }
        });
    }

    /**
     * Uses the separate HTTP API through BufferRequest instead of send(), so it sets and clears
     * mRequesting itself.
     */
    private void checkInviteCode(String inviteCode, String name) {
        mRequesting = true;
        RxUtil.addHttpSubscribe(BufferRequest.baseApi().checkInviteCode(inviteCode), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> result) {
                mRequesting = false;
                if (BoolResponse.isSuccess(result)) {
                    signUp(name);
                } else {
                    DialogUtil.showHintDialog(getParentActivity(), ResUtil.getS(R.string.SignInInvalidInviteCode));
                }
            }

            @Override
            public void onError(Throwable e) {
                mRequesting = false;
                // A network failure is reported with the same text as a rejected code.
                DialogUtil.showHintDialog(getParentActivity(), ResUtil.getS(R.string.SignInInvalidInviteCode));
            }
        });
    }

    /**
     * Relies on the mPhone and mPhoneCodeHash kept from the code step; the whole name goes into
     * first_name.
     */
    private void signUp(String name) {
        TLRPC.TL_auth_signUp req = new TLRPC.TL_auth_signUp();
        req.phone_number = mPhone;
        req.phone_code_hash = mPhoneCodeHash;
        req.first_name = name;
        req.last_name = "";
        send(req, (response, error) -> {
            if (error == null) {
                TLRPC.TL_auth_authorization res = (TLRPC.TL_auth_authorization) response;
                // A chosen gender is written into the returned user before it is stored, and also
                // sent over the HTTP API; that update's result is not awaited.
                if (mSex != 0) {
                    res.user.sex = mSex;
                    RxUtil.addHttpSubscribe(BufferRequest.baseApi().updateSex(mSex));
                }
                onAuthSuccess(res);
            } else {
                showError(error);
            }
        });
    }

    /**
     * First asks the HTTP API whether the number is registered, then signs in over the connection.
     * mRequesting is cleared between the two calls and set again by send().
     */
    private void signInByPassword(String code, String number) {
        mRequesting = true;
        // By now code is a digit string found in the country list.
        RxUtil.addHttpSubscribe(BufferRequest.baseApi().checkRegistered(Integer.parseInt(code), number), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> result) {
                mRequesting = false;
                if (!BoolResponse.isSuccess(result)) {
                    DialogUtil.showHintDialog(getParentActivity(), ResUtil.getS(R.string.SignInNotRegistered));
                    return;
                }
                TLRPC.TL_auth_signInByPassword req = new TLRPC.TL_auth_signInByPassword();
                req.phone_number = code + number;
                req.password = PasswordUtil.encrypt(mEtPassword.getText().toString());
                send(req, (response, error) -> {
                    if (error == null) {
                        onAuthSuccess((TLRPC.TL_auth_authorization) response);
                    } else if ("SESSION_PASSWORD_NEEDED".equals(error.text)) {
                        // Stored on this path too, as on the code path, before moving to two-step.
                        mPhone = code + number;
                        showStep(STEP_TWO_STEP);
                    } else {
                        showError(error);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                mRequesting = false;
                // Shows the raw exception message.
                DialogUtil.showHintDialog(getParentActivity(), e.getMessage());
            }
        });
    }

    /**
     * Proves the two-step password to the server (SRP) to finish the sign-in.
     */
    private void checkTwoStepPassword() {
        // The password parameters are fetched first because the proof needs srp_id and srp_B from
        // this same answer.
        send(new TLRPC.TL_account_getPassword(), (response, error) -> {
            if (error != null) {
                showError(error);
                return;
            }
            TLRPC.TL_account_password password = (TLRPC.TL_account_password) response;
            // Any other algorithm stops here and shows the PASSWORD_HASH_INVALID text as it
            // stands.
            if (!(password.current_algo instanceof TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow)) {
                DialogUtil.showHintDialog(getParentActivity(), "PASSWORD_HASH_INVALID");
                return;
            }
            TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow algo = (TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow) password.current_algo;
            // x is derived from the password's bytes with this algorithm's parameters; startCheck
            // combines it with srp_id and srp_B into the proof sent below.
            byte[] x = SRPHelper.getX(AndroidUtilities.getStringBytes(mEtTwoStepPassword.getText().toString()), algo);
            TLRPC.TL_auth_checkPassword req = new TLRPC.TL_auth_checkPassword();
            req.password = SRPHelper.startCheck(x, password.srp_id, password.srp_B, algo);
            send(req, (response1, error1) -> {
                if (error1 == null) {
                    onAuthSuccess((TLRPC.TL_auth_authorization) response1);
                } else {
                    // Cleared after a rejection so the next try starts from an empty field.
                    mEtTwoStepPassword.setText("");
                    showError(error1);
                }
            });
        });
    }

    /**
     * Maps known server error texts to local messages; any other text is shown as the server sent
     * it. For example, PHONE_CODE_INVALID and PHONE_CODE_EXPIRED both start with PHONE_CODE and
     * become InvalidCode.
     */
    private void showError(TLRPC.TL_error error) {
        String text = error.text;
        if (text.startsWith("PHONE_CODE")) {
            text = ResUtil.getS(R.string.InvalidCode);
        } else if ("PASSWORD_ERROR".equals(text) || "PASSWORD_HASH_INVALID".equals(text)) {
            text = ResUtil.getS(R.string.SignInWrongPassword);
        } else if ("PHONE_NUMBER_INVALID".equals(text)) {
            text = ResUtil.getS(R.string.PleaseInputPhoneNumber);
        }
        DialogUtil.showHintDialog(getParentActivity(), text);
    }

    private void startTimer() {
        // One timer serves every send and resend.
        if (mTimer == null) {
            // Counts down 60 seconds in 1-second ticks. Each tick shows the whole seconds left as
            // "(n)" and keeps resend disabled; onFinish restores the resend text and enables it.
            mTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mTvCountDown.setText("(" + millisUntilFinished / 1000 + ")");
                    mTvCountDown.setEnabled(false);
                }

                @Override
                public void onFinish() {
                    mTvCountDown.setText(ResUtil.getS(R.string.ResendCodeTip));
                    mTvCountDown.setEnabled(true);
                }
            };
        }
        mTimer.start();
    }

    /**
     * Callback of send(), run on the UI thread and only while fragmentView is non-null.
     */
    private interface Answer {
        void run(TLObject response, TLRPC.TL_error error);
    }

    private void send(TLObject req, Answer answer) {
        mRequesting = true;
        // The answer is moved to the UI thread and mRequesting is cleared there. The callback is
        // skipped when fragmentView is null, so no widget is touched after the view is gone.
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            mRequesting = false;
            if (fragmentView != null) {
                answer.run(response, error);
            }
        }), ConnectionsManager.RequestFlagFailOnServerErrors | ConnectionsManager.RequestFlagWithoutLogin);
    }

    /**
     * Stores the signed-in user as the account's own; the app then shows the main screen of it.
     */
    private void onAuthSuccess(TLRPC.TL_auth_authorization res) {
        // The slot's user id is set first. The old config, controller and storage are then wiped
        // before the new user is saved and cached, so nothing from a previous user of this slot
        // remains. The notification is posted last, once storage holds the user.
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
        // Requests the push token now that the account is signed in.
        MyPushManager.getInstance().getToken(ApplicationLoader.applicationContext);
        NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.mainUserInfoChanged);
    }
}
