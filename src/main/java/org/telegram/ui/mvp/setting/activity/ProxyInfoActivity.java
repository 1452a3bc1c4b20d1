/*
 * Edits one proxy entry, either an existing one from SharedConfig.proxyList chosen by index or a
 * new one when the index is -1, for two proxy kinds held in mProxyType. The kind decides which
 * fields are shown, which must be filled before Done is enabled, and which are kept on save. Text
 * watchers re-check the required fields on each edit, and the same check shows or hides the share
 * row. Saving writes the entry back to the proxy list and, when it is the proxy in use, to the
 * global settings and the connection layer. It then broadcasts proxySettingsChanged.
 */
package org.telegram.ui.mvp.setting.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import java.net.URLEncoder;

import org.telegram.base.SimpleActivity;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.SharedConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.ConnectionsManager;

public class ProxyInfoActivity extends SimpleActivity {
  /**
   * The bound fields are package-private so the binder class in the same package can assign them.
   */
  @BindView(R.id.flOption)
  View flOption;
  @BindView(R.id.iv_select_socks5)
  ImageView mIvSelectSocks5;
  @BindView(R.id.iv_select_mtproto)
  ImageView mIvSelectMTProto;
  @BindView(R.id.et_address)
  EditText mEtAddress;
  @BindView(R.id.et_port)
  EditText mEtPort;
  @BindView(R.id.et_user_name)
  EditText mEtUserName;
  @BindView(R.id.et_password)
  EditText mEtPassword;
  @BindView(R.id.et_secret)
  EditText mEtSecret;

  @BindView(R.id.fl_user_name)
  FrameLayout mFlUserName;
  @BindView(R.id.fl_password)
  FrameLayout mFlPassword;
  @BindView(R.id.fl_secret)
  FrameLayout mFlSecret;

  @BindView(R.id.view_divider)
  View mDivider;
  @BindView(R.id.tv_proxy_calls_tip)
  View mTvProxyCallsTip;
  @BindView(R.id.siv_share_proxy)
  View mSivAddProxy;

  private int mProxyIdx = -1;
  // 10 = SOCKS5, 11 = MTProto
  private int mProxyType = 10;
  /**
   * For an existing entry this is the list's own object, so onSubmit changes the list entry in
   * place and the == test against SharedConfig.currentProxy can match.
   */
  private SharedConfig.ProxyInfo mCurrentProxyInfo;

    public ProxyInfoActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
    mProxyIdx = arguments.getInt("id", -1);
    if (mProxyIdx == -1) {
      // A new entry starts with port 1080, empty text fields and the SOCKS5 kind.
      mCurrentProxyInfo = new SharedConfig.ProxyInfo("", 1080, "", "", "");
      mProxyType = 10;
    } else {
      mCurrentProxyInfo = SharedConfig.proxyList.get(mProxyIdx);
      // The kind of an existing entry is inferred: an empty secret means SOCKS5 (10), and anything
      // else means MTProto (11).
      mProxyType = TextUtils.isEmpty(mCurrentProxyInfo.secret) ? 10 : 11;
    }
    }

    @OnClick(R.id.siv_share_proxy)
    public void share() {
    String link;
    StringBuilder url = new StringBuilder();
    String address = mEtAddress.getText().toString();
    String password = mEtPassword.getText().toString();
    String username = mEtUserName.getText().toString();
    String port = mEtPort.getText().toString();
    String secret = mEtSecret.getText().toString();
    try {
      // Each non-empty field is URL-encoded as UTF-8 and joined with &. For example, address "a b"
      // and port "443" give server=a+b&port=443.
      if (!TextUtils.isEmpty(address)) {
        url.append("server=").append(URLEncoder.encode(address, "UTF-8"));
      }
      if (!TextUtils.isEmpty(port)) {
        if (url.length() != 0) {
          url.append("&");
        }
        url.append("port=").append(URLEncoder.encode(port, "UTF-8"));
      }

      // For MTProto the secret is appended even when empty, so the query is never empty in that
      // case; for SOCKS5, user and pass are added only when filled.
      if (mProxyType == 11) {
        link = "https://t.me/proxy?";
        if (url.length() != 0) {
          url.append("&");
        }
        url.append("secret=").append(URLEncoder.encode(secret, "UTF-8"));
      } else {
        link = "https://t.me/socks?";
        if (!TextUtils.isEmpty(username)) {
          if (url.length() != 0) {
            url.append("&");
          }
          url.append("user=").append(URLEncoder.encode(username, "UTF-8"));
        }
        if (!TextUtils.isEmpty(password)) {
          if (url.length() != 0) {
            url.append("&");
          }
          url.append("pass=").append(URLEncoder.encode(password, "UTF-8"));
        }
      }
    } catch (Exception e) {
      return;
    }

    // Nothing is shared when no field added to the query, which can only happen for SOCKS5.
    if (url.length() == 0) {
      return;
    }

    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_TEXT, link + url.toString());
    Intent chooser = Intent.createChooser(intent, LocaleController.getString("ShareLink", R.string.ShareLink));
    chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    getParentActivity().startActivity(chooser);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.ProxyDetails));

    addSubmitButton(ResUtil.getS(R.string.Done));
    // Done starts disabled until checkCanSubmit finds the required fields filled.
    setSubmitEnabled(false);
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));

    updateProxyType();
    mEtAddress.setText(mCurrentProxyInfo.address);
    mEtPort.setText("" + mCurrentProxyInfo.port);
    mEtUserName.setText(mCurrentProxyInfo.username);
    mEtPassword.setText(mCurrentProxyInfo.password);
    mEtSecret.setText(mCurrentProxyInfo.secret);

    // Evaluates the loaded values once, so Done and the share row match them before any edit.
    checkCanSubmit();
    }

    @OnClick
    public void selectSocks5() {
    // Re-selecting the current kind does nothing. Switching keeps the text in the hidden fields,
    // and onSubmit drops the set the final kind does not use.
    if (mProxyType == 10) {
      return;
    }
    mProxyType = 10;
    updateProxyType();
    checkCanSubmit();
    }

    @OnClick
    public void selectMTProto() {
    if (mProxyType == 11) {
      return;
    }
    mProxyType = 11;
    updateProxyType();
    checkCanSubmit();
    }

    @Override
    protected void onSubmit() {
    mCurrentProxyInfo.address = String.valueOf(mEtAddress.getText());
    // Done is only enabled when the port field is non-empty.
    mCurrentProxyInfo.port = Integer.parseInt(String.valueOf(mEtPort.getText()));
    if (mProxyType == 10) {
      mCurrentProxyInfo.username = String.valueOf(mEtUserName.getText());
      mCurrentProxyInfo.password = String.valueOf(mEtPassword.getText());
      // Fields of the unused kind are cleared so a saved entry holds either user and password or a
      // secret, which is how initParams tells the kinds apart next time.
      mCurrentProxyInfo.secret = "";
    } else {
      mCurrentProxyInfo.username = "";
      mCurrentProxyInfo.password = "";
      mCurrentProxyInfo.secret = String.valueOf(mEtSecret.getText());
    }


    SharedPreferences preferences = MessagesController.getGlobalMainSettings();
    SharedPreferences.Editor editor = preferences.edit();
    boolean enabled = true;
    // A new entry is added to the list and becomes the current proxy with proxying switched on. An
    // edited entry keeps the stored proxy_enabled flag, and only the list is saved.
    if (mProxyIdx == -1) {
      SharedConfig.addProxy(mCurrentProxyInfo);
      SharedConfig.currentProxy = mCurrentProxyInfo;
      editor.putBoolean("proxy_enabled", true);
    } else {
      enabled = preferences.getBoolean("proxy_enabled", false);
      SharedConfig.saveProxyList();
    }
    // The proxy_* settings and the live connection change only for a new entry or when the edited
    // entry is the very object in use. Editing an inactive entry changes the list alone.
    if (mProxyIdx == -1 || SharedConfig.currentProxy == mCurrentProxyInfo) {
      editor.putString("proxy_ip", mCurrentProxyInfo.address);
      editor.putString("proxy_pass", mCurrentProxyInfo.password);
      editor.putString("proxy_user", mCurrentProxyInfo.username);
      editor.putInt("proxy_port", mCurrentProxyInfo.port);
      editor.putString("proxy_secret", mCurrentProxyInfo.secret);
      ConnectionsManager.setProxySettings(enabled, mCurrentProxyInfo.address, mCurrentProxyInfo.port, mCurrentProxyInfo.username, mCurrentProxyInfo.password, mCurrentProxyInfo.secret);
    }
    // commit writes synchronously, before listeners of proxySettingsChanged run.
    editor.commit();
    NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.proxySettingsChanged);
    finishFragment();
    }

    @Override
    protected void initEvent() {
    // Only address, port and secret are watched, since they are the fields checkCanSubmit reads;
    // user name and password are optional.
    mEtAddress.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkCanSubmit();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    mEtPort.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkCanSubmit();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    mEtSecret.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkCanSubmit();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    }

    private void checkCanSubmit() {
    if (mProxyType == 10) {
      setSubmitEnabled(!TextUtils.isEmpty(mEtAddress.getText()) && !TextUtils.isEmpty(mEtPort.getText()));
    } else {
      setSubmitEnabled(!TextUtils.isEmpty(mEtAddress.getText()) && !TextUtils.isEmpty(mEtPort.getText()) && !TextUtils.isEmpty(mEtSecret.getText()));
    }
    // The share row is visible exactly when Done is enabled, so share runs only with the required
    // fields filled.
    mSivAddProxy.setVisibility(mSubmitButton.isEnabled() ? View.VISIBLE : View.GONE);
    }


    private void updateProxyType() {
    // SOCKS5 (10) shows its check mark, user name, password, divider and flOption. MTProto shows
    // its check mark, the secret field and the calls tip instead.
    mIvSelectSocks5.setVisibility(mProxyType == 10 ? View.VISIBLE : View.GONE);
    mIvSelectMTProto.setVisibility(mProxyType == 10 ? View.GONE : View.VISIBLE);

    mFlUserName.setVisibility(mProxyType == 10 ? View.VISIBLE : View.GONE);
    mFlPassword.setVisibility(mProxyType == 10 ? View.VISIBLE : View.GONE);
    mDivider.setVisibility(mProxyType == 10 ? View.VISIBLE : View.GONE);

    mFlSecret.setVisibility(mProxyType == 10 ? View.GONE : View.VISIBLE);
    flOption.setVisibility(mProxyType == 10 ? View.VISIBLE : View.GONE);
    mTvProxyCallsTip.setVisibility(mProxyType == 10 ? View.GONE : View.VISIBLE);
    }

  /**
   * idx is an index into SharedConfig.proxyList, or -1 to create a new entry.
   */
  public static ProxyInfoActivity instance(int idx) {
    Bundle arguments = new Bundle();
    arguments.putInt("id", idx);
    return new ProxyInfoActivity(arguments);
  }

  public static ProxyInfoActivity instance(Bundle args) {
    return new ProxyInfoActivity(args);
  }

  @Override
  protected int getLayoutById() {
    return R.layout.activity_proxy_info;
  }
}
