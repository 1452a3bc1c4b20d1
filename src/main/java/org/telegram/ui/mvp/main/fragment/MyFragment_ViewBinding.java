/*
 * Connects a MyFragment instance to the views of its inflated layout and wires click handling for
 * its menu rows. The constructor looks up each view by id in the source view and assigns the typed
 * ones to the fragment's fields. For each clickable row it installs a debouncing listener that
 * forwards to the matching fragment method, and it keeps that view in a field here. unbind
 * reverses this by nulling the fragment's view fields and detaching and dropping every listener,
 * and it may run only once per binding.
 */
package org.telegram.ui.mvp.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;
import com.xw.repo.widget.BounceScrollView;

import org.telegram.ui.Components.SimpleItemView;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private MyFragment target;
  /**
   * Clickable views are held so unbind can remove their listeners; for the user-info row the
   * fragment has no field, so this class holds its only reference.
   */
  private View dynamicClickView;
  private View collectClickView;
  private View languageClickView;
  private View settingsClickView;
  private View aboutClickView;
  private View userInfoClickView;

  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the source layout
    // or the view has another type, so the layout and the fields must stay in step.
    target.mBounceScrollView = Utils.findRequiredViewAsType(source, R.id.bounce_scrollview, "field 'mBounceScrollView'", BounceScrollView.class);
    target.mLlLayout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'mLlLayout'", LinearLayout.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'mTvPhoneNumber'", TextView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUserName'", TextView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    View view;
    // The row view is found once, then cast for the field and reused for the listener, so the
    // field and the click target are the same view.
    view = Utils.findRequiredView(source, R.id.siv_my_dynamic, "field 'siv_my_dynamic' and method 'showMyDynamic'");
    target.siv_my_dynamic = Utils.castView(view, R.id.siv_my_dynamic, "field 'siv_my_dynamic'", SimpleItemView.class);
    dynamicClickView = view;
    // Debouncing drops a click that arrives right after another one, so a fast double tap opens
    // the screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMyDynamic();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_my_collect, "field 'siv_my_collect' and method 'showMyCollect'");
    target.siv_my_collect = Utils.castView(view, R.id.siv_my_collect, "field 'siv_my_collect'", SimpleItemView.class);
    collectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMyCollect();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_language, "field 'siv_language' and method 'showLanguage'");
    target.siv_language = Utils.castView(view, R.id.siv_language, "field 'siv_language'", SimpleItemView.class);
    languageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLanguage();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_settings, "field 'siv_settings' and method 'showSetting'");
    target.siv_settings = Utils.castView(view, R.id.siv_settings, "field 'siv_settings'", SimpleItemView.class);
    settingsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_about, "field 'siv_about' and method 'showAbout'");
    target.siv_about = Utils.castView(view, R.id.siv_about, "field 'siv_about'", SimpleItemView.class);
    aboutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAbout();
      }
    });
    // This row gets a click handler but no fragment field, so only the listener is bound and only
    // it is cleared later.
    view = Utils.findRequiredView(source, R.id.rl_user_info, "method 'showUserInfoEdit'");
    userInfoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showUserInfoEdit();
      }
    });
  }

  @Override
  public void unbind() {
    MyFragment target = this.target;
    // A second unbind call throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the binding counts as released even if a later
    // step fails.
    this.target = null;

    target.mBounceScrollView = null;
    target.mLlLayout = null;
    target.mTvName = null;
    target.mTvPhoneNumber = null;
    target.mTvUserName = null;
    target.mIvAvatar = null;
    target.siv_my_dynamic = null;
    target.siv_my_collect = null;
    target.siv_language = null;
    target.siv_settings = null;
    target.siv_about = null;

    // Each listener captures the fragment, so removing it stops the views from keeping the
    // fragment reachable.
    dynamicClickView.setOnClickListener(null);
    dynamicClickView = null;
    collectClickView.setOnClickListener(null);
    collectClickView = null;
    languageClickView.setOnClickListener(null);
    languageClickView = null;
    settingsClickView.setOnClickListener(null);
    settingsClickView = null;
    aboutClickView.setOnClickListener(null);
    aboutClickView = null;
    userInfoClickView.setOnClickListener(null);
    userInfoClickView = null;
  }
}
