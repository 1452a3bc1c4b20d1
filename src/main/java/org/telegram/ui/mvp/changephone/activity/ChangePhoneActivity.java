/*
 * Lets the signed-in user enter a new phone number and request a verification code for it. The
 * area code field is driven by a country table read at startup. A TextWatcher keeps the country
 * label and mCountryState in step with whatever is typed, pasted, or set by the country picker or
 * from the SIM's country. submit first asks once for the phone-state permission and refuses to
 * continue while the country is missing or unknown. It then either sends Telegram's change-phone
 * code request and opens the verification screen on success, or, for a non-zero type, asks the
 * app's HTTP API to send an SMS.
 */
package org.telegram.ui.mvp.changephone.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.telegram.PhoneFormat.PhoneFormat;
import org.telegram.base.BaseActivity;
import org.telegram.base.BasePresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.CommonString;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.BuildVars;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.LanguageCodeUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.AlertsCreator;
import org.telegram.ui.mvp.launch.activity.CountrySelectActivity;
import org.telegram.ui.mvp.setpassword.activity.SendVerificationCodeWithAccountNewActivity;

public class ChangePhoneActivity extends BaseActivity<BasePresenter> {

    @BindView(R.id.et_area_code)
    EditText mEtAreaCode;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.iv_clean_phone)
    ImageView mIvCleanPhone;
    @BindView(R.id.tv_next_phone)
    TextView mTvNextPhone;
    @BindView(R.id.tv_countries)
    TextView mTvCountries;

    private TLRPC.User mUser;
    private UserExtend mUserExtend;
    /**
     * 0 makes submit use the Telegram change-phone request; any other value uses the HTTP SMS
     * request. Read from the "type" argument, which defaults to 0.
     */
    private int mType;

    private Dialog permissionsDialog;
    /**
     * Country display names, sorted alphabetically after loading.
     */
    private ArrayList<String> countriesArray = new ArrayList<>();
    /**
     * Maps a display name to its dialling code.
     */
    private HashMap<String, String> countriesMap = new HashMap<>();
    /**
     * Maps a dialling code to its display name; the area code watcher looks up prefixes here.
     */
    private HashMap<String, String> codesMap = new HashMap<>();
    private HashMap<String, String> phoneFormatMap = new HashMap<>();
    /**
     * 0 when the area code matches a listed country, 1 when it is empty, 2 when it matches none.
     * submit only proceeds when this is 0.
     */
    private int mCountryState = 0;

    /**
     * Set while the area code watcher rewrites its own field, so the afterTextChanged calls
     * triggered by its own setText return immediately.
     */
    private boolean ignoreOnTextChange = false;
    private boolean ignoreSelection = false;
    private ArrayList<String> permissionsItems = new ArrayList<>();
    /**
     * True until submit has asked for permissions once. Later taps skip the permission step and go
     * straight to validation.
     */
    private boolean checkPermissions = true;

    public ChangePhoneActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        mType = arguments.getInt("type", 0);
        mUser = UserConfig.getInstance().getCurrentUser();
        mUserExtend = UserUtil.getUserExtend(mUser);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.ChangeNumber));
    }

    /**
     * 初始化时，填充国际区号和国家
     */
    private void initCountriesData() {
        String line;
        String currentCode = null;
        HashMap<String, String> languageMap = new HashMap<>();
        try {
            // Each line is split on ";". Field 0 is the dialling code, field 1 is the key matched
            // against the SIM country, and field 2 is the display name.
            BufferedReader reader = new BufferedReader(new InputStreamReader(LanguageCodeUtil.getRes()));
            while ((line = reader.readLine()) != null) {
                String[] args = line.split(";");
                // The insertion position does not matter, because the list is sorted right after
                // the loop.
                countriesArray.add(0, args[2]);
                countriesMap.put(args[2], args[0]);
                codesMap.put(args[0], args[2]);
                languageMap.put(args[1], args[2]);
            }
            reader.close();
        } catch (Exception e) {
            FileLog.e(e);
        }
        Collections.sort(countriesArray, String::compareTo);

        try {
            TelephonyManager telephonyManager = (TelephonyManager) ApplicationLoader.applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                currentCode = telephonyManager.getSimCountryIso().toUpperCase();
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        // Falls back to "CN" when no SIM country could be read.
        if (!TextUtils.isEmpty(currentCode)) {
            setCountry(languageMap, currentCode.toUpperCase());
        } else {
            setCountry(languageMap, "CN");
        }

        // If the chosen country key had no table entry, the area code stays empty and the label
        // prompts the user to choose.
        if (mEtAreaCode.length() == 0) {
            mTvCountries.setText(LocaleController.getString("ChooseCountry", R.string.ChooseCountry));
            mCountryState = 1;
        }
        // Focus goes to the phone field, cursor at the end, when an area code was prefilled;
        // otherwise it goes to the area code field.
        if (mEtAreaCode.length() != 0) {
            mEtPhone.requestFocus();
            mEtPhone.setSelection(mEtPhone.length());
        } else {
            mEtAreaCode.requestFocus();
        }
    }

    /**
     * Looks up the display name for a country key and shows it. If the name is in the list, it
     * puts the dialling code into the area code field; that setText also runs the area code
     * watcher, which recomputes the label and state.
     */
    private void setCountry(HashMap<String, String> languageMap, String code) {
        final String countryName = languageMap.get(code);
        if (countryName == null) {
            return;
        }
        mTvCountries.setText(countryName);
        int index = countriesArray.indexOf(countryName);
        // A name missing from countriesArray still updates the label but leaves the area code
        // unchanged.
        if (index == -1) {
            return;
        }
        mEtAreaCode.setText(countriesMap.get(countryName));
        mCountryState = 0;
    }

    @Override
    protected void initViewAndData() {
        // The watchers must be attached before initCountriesData, so that the area code it
        // prefills goes through the watcher and sets mCountryState.
        setOnTextChange();
        initCountriesData();

        ((TextView) fragmentView.findViewById(R.id.tvBindPhone)).setText(ResUtil.getS(R.string.BindPhone));
        ((TextView) fragmentView.findViewById(R.id.et_phone)).setHint(ResUtil.getS(R.string.PleaseInputPhoneNumber));
        ((TextView) fragmentView.findViewById(R.id.tv_next_phone)).setText(ResUtil.getS(R.string.Next));

    }

    private void setOnTextChange() {
        mEtAreaCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ignoreOnTextChange) {
                    return;
                }
                ignoreOnTextChange = true;
                // Non-digits are stripped and the result is written back; the guard flag stops
                // this setText from re-entering the watcher.
                String text = PhoneFormat.stripExceptNumbers(mEtAreaCode.getText().toString());
                mEtAreaCode.setText(text);
                if (text.length() == 0) {
                    mTvCountries.setText(LocaleController.getString("ChooseCountry", R.string.ChooseCountry));
                    mCountryState = 1;
                } else {
                    boolean ok = false;
                    String textToSet = null;
                    // Input longer than four digits is split: the longest known prefix of up to
                    // four digits is tried first, and the remainder moves to the front of the
                    // phone field. For example, if codesMap holds "86" but not "8613" or "861",
                    // typing "861380" leaves "86" in the area code and prepends "1380" to the
                    // number.
                    if (text.length() > 4) {
                        for (int a = 4; a >= 1; a--) {
                            String sub = text.substring(0, a);
                            String country = codesMap.get(sub);
                            if (country != null) {
                                ok = true;
                                textToSet = text.substring(a) + mEtPhone.getText().toString();
                                text = sub;
                                mEtAreaCode.setText(text);
                                break;
                            }
                        }
                        // With no known prefix, only the first digit stays and the rest moves to
                        // the phone field.
                        if (!ok) {
                            textToSet = text.substring(1) + mEtPhone.getText().toString();
                            text = text.substring(0, 1);
                            mEtAreaCode.setText(text);
                        }
                    }

                    String country = codesMap.get(text);
                    boolean set = false;
                    if (country != null) {
                        int index = countriesArray.indexOf(country);
                        if (index != -1) {
                            mTvCountries.setText(countriesArray.get(index));
                            mCountryState = 0;
                            set = true;
                        }
                    }
                    // A code with no entry, or whose name is absent from countriesArray, marks the
                    // country as wrong.
                    if (!set) {
                        mTvCountries.setText(LocaleController.getString("WrongCountry", R.string.WrongCountry));
                        mCountryState = 2;
                    }

                    // Unless a known prefix was split off, the cursor is moved to the end of the
                    // rewritten area code.
                    if (!ok) {
                        mEtAreaCode.setSelection(mEtAreaCode.getText().length());
                    }

                    // When digits were moved out of the area code, focus goes to the phone field
                    // with the cursor after them.
                    if (textToSet != null) {
                        mEtPhone.requestFocus();
                        mEtPhone.setText(textToSet);
                        mEtPhone.setSelection(mEtPhone.length());
                    }
                }
                ignoreOnTextChange = false;
            }
        });

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty number hides the clear button, disables Next and uses the smaller font.
                // Any text enlarges the font and shows and enables both controls.
                if (s.length() <= 0) {
                    mIvCleanPhone.setVisibility(View.GONE);
                    mTvNextPhone.setEnabled(false);
                    mEtPhone.setTextSize(15);
                } else {
                    mEtPhone.setTextSize(22);
                    mIvCleanPhone.setVisibility(View.VISIBLE);
                    mTvNextPhone.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick
    public void clear() {
        mEtPhone.setText(null);
    }

    @SuppressLint("MissingPermission")
    @OnClick
    public void submit() {
        if (getParentActivity() == null) {
            return;
        }

        TelephonyManager telephonyManager = (TelephonyManager) ApplicationLoader.applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM counts as usable only when one is present and the device has a phone radio.
        // Without that, no permission is requested and flash calls are not allowed.
        boolean simcardAvailable = telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        boolean allowCall = true;

        // The permission is checked only on API 23 and later with a usable SIM, and requested only
        // on the first tap. That tap returns early, so the user must tap Next again after
        // answering.
        if (Build.VERSION.SDK_INT >= 23 && simcardAvailable) {
            allowCall = getParentActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            if (checkPermissions) {
                permissionsItems.clear();
                if (!allowCall) {
                    permissionsItems.add(Manifest.permission.READ_PHONE_STATE);
                }
                if (!permissionsItems.isEmpty()) {
                    SharedPreferences preferences = MessagesController.getGlobalMainSettings();
                    // An explanation dialog appears on the first attempt (the "firstlogin"
                    // preference) or when the system says a rationale should be shown; otherwise
                    // the permission is requested directly.
                    boolean askAgain = preferences.getBoolean("firstlogin", true) || getParentActivity().shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
                    if (askAgain) {
                        preferences.edit().putBoolean("firstlogin", false).commit();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), (dialog, which) -> {
                            if (getParentActivity() != null) {
                                getParentActivity().requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 6);
                            }
                        });
                        builder.setMessage(LocaleController.getString("AllowReadCall", R.string.AllowReadCall));
                        permissionsDialog = showDialog(builder.create());
                    } else {
                        getParentActivity().requestPermissions(permissionsItems.toArray(new String[0]), 6);
                    }
                    checkPermissions = false;
                    return;
                }
            }
        }

        // The country is validated only after the permission step; states 1 and 2 stop here with a
        // hint dialog.
        if (mCountryState == 1) {
            DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.ChooseCountry));
            return;
        } else if (mCountryState == 2) {
            DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.WrongCountry));
            return;
        }

        TLRPC.TL_account_sendChangePhoneCode req = new TLRPC.TL_account_sendChangePhoneCode();
        // The area code and number are joined and reduced to digits; for example, "86" and "138
        // 0000" give "861380000".
        final String phone = PhoneFormat.stripExceptNumbers("" + mEtAreaCode.getText() + mEtPhone.getText());
        req.phone_number = phone;
        req.settings = new TLRPC.TL_codeSettings();
        // Flash-call verification is allowed only with a usable SIM and the phone-state
        // permission.
        req.settings.allow_flashcall = simcardAvailable && allowCall;
        req.settings.allow_app_hash = ApplicationLoader.hasPlayServices;
        SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Activity.MODE_PRIVATE);
        // The SMS hash is saved only when Play Services are present and removed otherwise,
        // matching allow_app_hash.
        if (req.settings.allow_app_hash) {
            preferences.edit().putString("sms_hash", BuildVars.SMS_HASH).commit();
        } else {
            preferences.edit().remove("sms_hash").commit();
        }

        // If the SIM reports a line number, current_number records whether it matches the entered
        // number, and a mismatch disables flash calls. An empty number only sets current_number to
        // false, and an exception disables flash calls.
        if (req.settings.allow_flashcall) {
            try {
                @SuppressLint("HardwareIds") String number = telephonyManager.getLine1Number();
                if (!TextUtils.isEmpty(number)) {
                    req.settings.current_number = PhoneNumberUtils.compare(phone, number);
                    if (!req.settings.current_number) {
                        req.settings.allow_flashcall = false;
                    }
                } else {
                    req.settings.current_number = false;
                }
            } catch (Exception e) {
                req.settings.allow_flashcall = false;
                FileLog.e(e);
            }
        }

        // "phone" keeps the fields as typed, for error handling. "ephone" holds digits only, with
        // a "+" prefix, and falls back to the joined digits if stripping throws.
        final Bundle params = new Bundle();
        params.putString("phone", "+" + mEtAreaCode.getText() + " " + mEtPhone.getText());
        try {
            params.putString("ephone", "+" + PhoneFormat.stripExceptNumbers(mEtAreaCode.getText().toString()) + " " + PhoneFormat.stripExceptNumbers(mEtPhone.getText().toString()));
        } catch (Exception e) {
            FileLog.e(e);
            params.putString("ephone", "+" + phone);
        }

        params.putString("phoneFormated", phone);

        showProgress();
        if (mType == 0) {
            final ConnectionsManager connectionsManager = ConnectionsManager.getInstance(currentAccount);
            // The reply arrives off the UI thread, so it is posted back before any views or
            // fragments are touched.
            connectionsManager.sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                if (error == null) {
                    // On success the verification screen receives mode 10, the area code and
                    // number as typed, and the phone_code_hash from the sent-code response.
                    presentFragment(SendVerificationCodeWithAccountNewActivity.instance(
                            10,
                            mEtAreaCode.getText().toString() + mEtPhone.getText().toString(),
                            ((TLRPC.TL_auth_sentCode) response).phone_code_hash), true);
                } else {
                    AlertsCreator.processError(currentAccount, error, ChangePhoneActivity.this, req, params.getString("phone"));
                }
                // Progress is stopped after both success and error.
                stopProgress();
            }), ConnectionsManager.RequestFlagFailOnServerErrors);
        } else {
            // Non-zero types request the SMS from the app's HTTP API with "3" and the area code
            // plus number prefixed by "+".
            RxUtil.addHttpSubscribe(
                    BufferRequest.baseApi().sendSmsByPhone("3", "+" + mEtAreaCode.getText() + mEtPhone.getText()),
                    new CommonSubscriber<RespResult<CommonString>>() {
                        @Override
                        public void onNext(RespResult<CommonString> result) {
                            result.isEmpty();
                        }
                    });
        }
    }

    @OnClick
    public void selectCountry() {
        CountrySelectActivity fragment = new CountrySelectActivity();
        // The picked name is applied only if it is in the loaded list. Setting the area code runs
        // the watcher, which also updates mCountryState.
        fragment.setCountrySelectActivityDelegate((name, key) -> {
            if (countriesArray.indexOf(name) != -1) {
                String code = countriesMap.get(name);
                mEtAreaCode.setText(code);
                mTvCountries.setText(name);
            }
        });
        presentFragment(fragment);
    }

    public static ChangePhoneActivity instance() {
        // With an empty bundle the type defaults to 0, the Telegram request path.
        return new ChangePhoneActivity(new Bundle());
    }

    public static ChangePhoneActivity instance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        return new ChangePhoneActivity(bundle);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_change_phone;
    }
}
