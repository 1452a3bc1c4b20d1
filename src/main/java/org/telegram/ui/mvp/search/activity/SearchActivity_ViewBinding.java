/*
 * Connects a SearchActivity to its inflated layout. The constructor looks up four RelativeLayout
 * rows and the search LinearLayout by id and writes them into the activity's fields. It then finds
 * eleven tappable views and gives each a click listener that calls one search method on the
 * activity. Each tappable view is also kept in a field of this binder so that unbind can later
 * detach its listener. The constructor runs once the layout exists, and unbind may run at most
 * once after it, since a second call throws.
 */
package org.telegram.ui.mvp.search.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; a null value marks the bindings as already cleared.
   */
  private SearchActivity target;

  /**
   * The tappable views are stored here only so unbind can remove their click listeners; the
   * activity never receives them as fields.
   */
  private View tvContacts;

  private View tvChannel;

  private View tvGroup;

  private View tvChatRecord;

  private View tvDynamic;

  private View tvDynamic1;

  private View tvSticker;

  private View tvUser;

  private View tvTopic;

  private View tvApplet;

  private View tvSubscription;

  /**
   * source is the root the ids are searched under; a missing id or a view of the wrong class makes
   * the lookup throw, with the quoted description naming the field or method it was needed for, so
   * the layout must contain every id used here.
   */
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    target.mRl1 = Utils.findRequiredViewAsType(source, R.id.rl1, "field 'mRl1'", RelativeLayout.class);
    target.mRl2 = Utils.findRequiredViewAsType(source, R.id.rl2, "field 'mRl2'", RelativeLayout.class);
    target.mRl3 = Utils.findRequiredViewAsType(source, R.id.rl3, "field 'mRl3'", RelativeLayout.class);
    target.mRl4 = Utils.findRequiredViewAsType(source, R.id.rl4, "field 'mRl4'", RelativeLayout.class);
    target.mLlLayout = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mLlLayout'", LinearLayout.class);
    // One local variable is reused for each clickable view: it is looked up, stored in its field,
    // then given its listener before the next id is handled.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_contacts, "method 'searchContacts'");
    tvContacts = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap starts searchContacts once; every button below uses the same
    // listener type.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchContacts();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_channel, "method 'searchChannels'");
    tvChannel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchChannels();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_group, "method 'searchGroups'");
    tvGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchGroups();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chat_record, "method 'searchChatRecords'");
    tvChatRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchChatRecords();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dynamic, "method 'searchDynamics'");
    tvDynamic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchDynamics();
      }
    });
    // tv_dynamic_1 is a second, separate trigger with its own method, searchDynamics_1, rather
    // than another route to searchDynamics.
    view = Utils.findRequiredView(source, R.id.tv_dynamic_1, "method 'searchDynamics_1'");
    tvDynamic1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchDynamics_1();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sticker, "method 'searchStickers'");
    tvSticker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchStickers();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user, "method 'searchUsers'");
    tvUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchUsers();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_topic, "method 'searchTopics'");
    tvTopic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchTopics();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_applet, "method 'searchApplets'");
    tvApplet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchApplets();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_subscription, "method 'searchSubscriptions'");
    tvSubscription = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchSubscriptions();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before anything else, so a second
    // call sees null and throws instead of touching views that are already cleared.
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to the layout rows, so no view stays
    // reachable through them after unbinding.
    target.mRl1 = null;
    target.mRl2 = null;
    target.mRl3 = null;
    target.mRl4 = null;
    target.mLlLayout = null;

    // Each listener is removed before its field is nulled; the anonymous listeners hold the
    // activity, so leaving them attached would keep it reachable from the views.
    tvContacts.setOnClickListener(null);
    tvContacts = null;
    tvChannel.setOnClickListener(null);
    tvChannel = null;
    tvGroup.setOnClickListener(null);
    tvGroup = null;
    tvChatRecord.setOnClickListener(null);
    tvChatRecord = null;
    tvDynamic.setOnClickListener(null);
    tvDynamic = null;
    tvDynamic1.setOnClickListener(null);
    tvDynamic1 = null;
    tvSticker.setOnClickListener(null);
    tvSticker = null;
    tvUser.setOnClickListener(null);
    tvUser = null;
    tvTopic.setOnClickListener(null);
    tvTopic = null;
    tvApplet.setOnClickListener(null);
    tvApplet = null;
    tvSubscription.setOnClickListener(null);
    tvSubscription = null;
  }
}
