/*
 * Butterknife binding for MyActivity: it assigns four text and image fields plus mSivLanguage from
 * the source view, and attaches debounced click listeners that call the row methods on the target.
 * Every lookup is required, so a layout missing one of these ids fails when the binding is built.
 * The listener views are kept in fields only so unbind can detach them; after unbind the target
 * holds no views, and a second unbind throws.
 */
package org.telegram.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.SimpleItemView;

public class MyActivity_ViewBinding implements Unbinder {
  private MyActivity target;

  /**
   * Views that own a click listener; each is kept so unbind can clear its listener and drop the
   * reference.
   */
  private View sivLanguage;

  private View rlUserInfo;

  private View sivMyDynamic;

  private View sivMyCollect;

  private View sivNotificationsAndSounds;

  private View sivPrivacySettings;

  private View sivDataSettings;

  private View sivChatSettings;

  private View sivAbout;

  private View sivSettings;

  public MyActivity_ViewBinding(final MyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds the view and checks that it is a TextView or ImageView, so a
    // type mismatch in the layout shows up here rather than at first use.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tvPhoneNumber'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUserName'", TextView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    // siv_language is looked up once and serves two roles, the mSivLanguage field and the
    // showLanguage click, so the same view object is cast for the field and also stored for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.siv_language, "field 'mSivLanguage' and method 'showLanguage'");
    target.mSivLanguage = Utils.castView(view, R.id.siv_language, "field 'mSivLanguage'", SimpleItemView.class);
    sivLanguage = view;
    // DebouncingOnClickListener drops clicks that arrive while a previous one is still being
    // handled, so a double tap does not present the language screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLanguage();
      }
    });
    // The remaining rows are click-only: each id maps to exactly one target method and is not
    // exposed as a field.
    view = Utils.findRequiredView(source, R.id.rl_user_info, "method 'showUserInfoEdit'");
    rlUserInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showUserInfoEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_my_dynamic, "method 'showMyDynamic'");
    sivMyDynamic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMyDynamic();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_my_collect, "method 'showMyCollect'");
    sivMyCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMyCollect();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_notifications_and_sounds, "method 'showNotificationsAndSounds'");
    sivNotificationsAndSounds = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showNotificationsAndSounds();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_privacy_settings, "method 'showPrivacySettings'");
    sivPrivacySettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPrivacySettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_data_settings, "method 'showDataSettings'");
    sivDataSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDataSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_chat_settings, "method 'showChatSettings'");
    sivChatSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showChatSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_about, "method 'showAbout'");
    sivAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAbout();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_settings, "method 'showSetting'");
    sivSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSetting();
      }
    });
  }

  @Override
  public void unbind() {
    MyActivity target = this.target;
    // A null target means unbind already ran, and throwing here stops a second pass over listeners
    // that were already released.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Clearing the injected fields is what makes MyActivity.updateUserData see a null mIvAvatar
    // and return early after unbind.
    target.tvName = null;
    target.tvPhoneNumber = null;
    target.tvUserName = null;
    target.mIvAvatar = null;
    target.mSivLanguage = null;

    // Each listener is detached before its field is dropped, so the views no longer hold the
    // anonymous listeners, or the target through them.
    sivLanguage.setOnClickListener(null);
    sivLanguage = null;
    rlUserInfo.setOnClickListener(null);
    rlUserInfo = null;
    sivMyDynamic.setOnClickListener(null);
    sivMyDynamic = null;
    sivMyCollect.setOnClickListener(null);
    sivMyCollect = null;
    sivNotificationsAndSounds.setOnClickListener(null);
    sivNotificationsAndSounds = null;
    sivPrivacySettings.setOnClickListener(null);
    sivPrivacySettings = null;
    sivDataSettings.setOnClickListener(null);
    sivDataSettings = null;
    sivChatSettings.setOnClickListener(null);
    sivChatSettings = null;
    sivAbout.setOnClickListener(null);
    sivAbout = null;
    sivSettings.setOnClickListener(null);
    sivSettings = null;
  }
}
