/*
 * Connects the activity's view fields to views found by id in source, and routes clicks on five
 * layout views to its selection and revoke handlers; unbind undoes all of it. The constructor must
 * run before the activity reads any bound field, and unbind may run only once.
 */
package org.telegram.ui.mvp.channeldetail.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class ChangeChannelTypeActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses null to detect a second call.
   */
  private ChangeChannelTypeActivity target;

  /**
   * Kept only so unbind can remove the click listeners from these views.
   */
  private View viewSelectPublic;
  private View viewSelectPrivate;
  private View viewRevokeLink;
  private View viewShow;
  private View viewHide;

  public ChangeChannelTypeActivity_ViewBinding(final ChangeChannelTypeActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is absent from source or the view has
    // another type.
    target.mIvSelectPublic = Utils.findRequiredViewAsType(source, R.id.iv_select_public, "field 'mIvSelectPublic'", ImageView.class);
    target.mIvSelectPrivate = Utils.findRequiredViewAsType(source, R.id.iv_select_private, "field 'mIvSelectPrivate'", ImageView.class);
    target.mTvTypeTip = Utils.findRequiredViewAsType(source, R.id.tv_type_tip, "field 'mTvTypeTip'", TextView.class);
    target.mTvLink = Utils.findRequiredViewAsType(source, R.id.tv_link, "field 'mTvLink'", TextView.class);
    target.mEtLink = Utils.findRequiredViewAsType(source, R.id.et_link, "field 'mEtLink'", EditText.class);
    target.mTvWarning = Utils.findRequiredViewAsType(source, R.id.tv_warning, "field 'mTvWarning'", TextView.class);
    target.mTvLinkTip = Utils.findRequiredViewAsType(source, R.id.tv_link_tip, "field 'mTvLinkTip'", TextView.class);
    target.mIvSelectShow = Utils.findRequiredViewAsType(source, R.id.iv_select_show, "field 'mIvSelectShow'", ImageView.class);
    target.mIvSelectHide = Utils.findRequiredViewAsType(source, R.id.iv_select_hide, "field 'mIvSelectHide'", ImageView.class);
    target.mLlRevokeLink = Utils.findRequiredViewAsType(source, R.id.ll_revoke_link, "field 'mLlRevokeLink'", LinearLayout.class);
    target.mLlGroupHistory = Utils.findRequiredViewAsType(source, R.id.ll_group_history, "field 'mLlGroupHistory'", LinearLayout.class);
    target.tvLinkTypeTitle = Utils.findRequiredViewAsType(source, R.id.tvLinkTypeTitle, "field 'tvLinkTypeTitle'", TextView.class);
    // Clicks are bound to separate ll_ and fl_ ids rather than to the icon fields.
    // DebouncingOnClickListener drops a click that follows another too quickly, so a rapid double
    // tap runs the handler once.
    view = Utils.findRequiredView(source, R.id.ll_select_public, "method 'selectPublic'");
    viewSelectPublic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPublic();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_private, "method 'selectPrivate'");
    viewSelectPrivate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPrivate();
      }
    });
    // The revoke handler sits on fl_revoke_link, while ll_revoke_link is only a field whose
    // visibility the activity toggles.
    view = Utils.findRequiredView(source, R.id.fl_revoke_link, "method 'revokeLink'");
    viewRevokeLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.revokeLink();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_show, "method 'selectShow'");
    viewShow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectShow();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_hide, "method 'selectHide'");
    viewHide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectHide();
      }
    });
  }

  @Override
  public void unbind() {
    ChangeChannelTypeActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity holds no views after unbind.
    target.mIvSelectPublic = null;
    target.mIvSelectPrivate = null;
    target.mTvTypeTip = null;
    target.mTvLink = null;
    target.mEtLink = null;
    target.mTvWarning = null;
    target.mTvLinkTip = null;
    target.mIvSelectShow = null;
    target.mIvSelectHide = null;
    target.mLlRevokeLink = null;
    target.mLlGroupHistory = null;
    target.tvLinkTypeTitle = null;

    // Listeners are detached before the references are dropped so these views stop calling into
    // the activity.
    viewSelectPublic.setOnClickListener(null);
    viewSelectPublic = null;
    viewSelectPrivate.setOnClickListener(null);
    viewSelectPrivate = null;
    viewRevokeLink.setOnClickListener(null);
    viewRevokeLink = null;
    viewShow.setOnClickListener(null);
    viewShow = null;
    viewHide.setOnClickListener(null);
    viewHide = null;
  }
}
