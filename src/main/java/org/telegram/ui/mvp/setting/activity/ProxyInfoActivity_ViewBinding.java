/*
 * Connects the proxy details screen to its layout. Each annotated field of the target is looked up
 * in source by id, cast where a concrete type is declared, and assigned. The share row and the two
 * kind selector rows get click listeners that call share, selectSocks5 and selectMTProto and
 * ignore repeated taps in quick succession. The binder keeps its own references to the three
 * clickable views so unbind can detach their listeners after the target's fields are cleared.
 */
package org.telegram.ui.mvp.setting.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class ProxyInfoActivity_ViewBinding implements Unbinder {
  private ProxyInfoActivity target;

  private View sivShareProxyView;

  private View flSelectSocks5View;

  private View flSelectMtprotoView;

  public ProxyInfoActivity_ViewBinding(final ProxyInfoActivity target, View source) {
    this.target = target;

    View view;
    // A view missing from the layout, or of another class than requested, makes the lookup throw
    // with a message naming the field, so the layout must contain every id used here.
    target.mIvSelectSocks5 = Utils.findRequiredViewAsType(source, R.id.iv_select_socks5, "field 'mIvSelectSocks5'", ImageView.class);
    target.mIvSelectMTProto = Utils.findRequiredViewAsType(source, R.id.iv_select_mtproto, "field 'mIvSelectMTProto'", ImageView.class);
    target.mEtAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'mEtAddress'", EditText.class);
    target.mEtPort = Utils.findRequiredViewAsType(source, R.id.et_port, "field 'mEtPort'", EditText.class);
    target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUserName'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mEtSecret = Utils.findRequiredViewAsType(source, R.id.et_secret, "field 'mEtSecret'", EditText.class);
    target.mFlUserName = Utils.findRequiredViewAsType(source, R.id.fl_user_name, "field 'mFlUserName'", FrameLayout.class);
    target.mFlPassword = Utils.findRequiredViewAsType(source, R.id.fl_password, "field 'mFlPassword'", FrameLayout.class);
    target.mFlSecret = Utils.findRequiredViewAsType(source, R.id.fl_secret, "field 'mFlSecret'", FrameLayout.class);
    target.mDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'mDivider'");
    target.mTvProxyCallsTip = Utils.findRequiredView(source, R.id.tv_proxy_calls_tip, "field 'mTvProxyCallsTip'");
    // One view is both the mSivAddProxy field and the share click target, so it is also kept in
    // sivShareProxyView for unbinding.
    view = Utils.findRequiredView(source, R.id.siv_share_proxy, "field 'mSivAddProxy' and method 'share'");
    target.mSivAddProxy = view;
    sivShareProxyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    target.flOption = Utils.findRequiredView(source, R.id.flOption, "field 'flOption'");
    // The selector rows are click targets only and have no field on the target, so the binder's
    // own references are the only way unbind can reach them.
    view = Utils.findRequiredView(source, R.id.fl_select_socks5, "method 'selectSocks5'");
    flSelectSocks5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectSocks5();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_select_mtproto, "method 'selectMTProto'");
    flSelectMtprotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectMTProto();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local lets this.target be nulled first, so a second unbind throws, while
    // the fields below are still cleared through the copy.
    ProxyInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSelectSocks5 = null;
    target.mIvSelectMTProto = null;
    target.mEtAddress = null;
    target.mEtPort = null;
    target.mEtUserName = null;
    target.mEtPassword = null;
    target.mEtSecret = null;
    target.mFlUserName = null;
    target.mFlPassword = null;
    target.mFlSecret = null;
    target.mDivider = null;
    target.mTvProxyCallsTip = null;
    target.mSivAddProxy = null;
    target.flOption = null;

    // Removing the listeners drops the anonymous classes that captured target, so the views no
    // longer reach the screen after unbinding.
    sivShareProxyView.setOnClickListener(null);
    sivShareProxyView = null;
    flSelectSocks5View.setOnClickListener(null);
    flSelectSocks5View = null;
    flSelectMtprotoView.setOnClickListener(null);
    flSelectMtprotoView = null;
  }
}
