/*
 * Binds MainActivity's view pager and its four tab frames to views found under a source view, and
 * sends clicks on any tab to the activity's selectTab. The constructor finds each required view,
 * casts it into the activity's field, keeps its own reference to each tab view and then attaches a
 * click listener. unbind uses those kept references to remove the listeners, and it also clears
 * the activity's fields. unbind must come after the constructor and may run only once.
 */
package org.telegram.ui.mvp.main.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * These are held separately from the activity's fields so that unbind can still reach the tab
   * views after it has cleared those fields.
   */
  private View tabDialogsView;
  private View tabContactsView;
  private View tabDiscoveryView;
  private View tabMyView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    // findRequiredView fails if the id is not under source, and the description text names the
    // field and method that needed the view.
    View dialogsView = Utils.findRequiredView(source, R.id.tab_dialogs, "field 'mTabDialogs' and method 'selectTab'");
    target.mTabDialogs = Utils.castView(dialogsView, R.id.tab_dialogs, "field 'mTabDialogs'", FrameLayout.class);
    tabDialogsView = dialogsView;
    // All four tabs call the same selectTab, so selectTab must tell the tabs apart by the view it
    // is given. The debouncing listener drops a click that arrives while an earlier one is still
    // pending.
    dialogsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTab(p0);
      }
    });
    View contactsView = Utils.findRequiredView(source, R.id.tab_contacts, "field 'mTabContacts' and method 'selectTab'");
    target.mTabContacts = Utils.castView(contactsView, R.id.tab_contacts, "field 'mTabContacts'", FrameLayout.class);
    tabContactsView = contactsView;
    contactsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTab(p0);
      }
    });
    View discoveryView = Utils.findRequiredView(source, R.id.tab_discovery, "field 'mTabDiscovery' and method 'selectTab'");
    target.mTabDiscovery = Utils.castView(discoveryView, R.id.tab_discovery, "field 'mTabDiscovery'", FrameLayout.class);
    tabDiscoveryView = discoveryView;
    discoveryView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTab(p0);
      }
    });
    View myView = Utils.findRequiredView(source, R.id.tab_my, "field 'mTabMy' and method 'selectTab'");
    target.mTabMy = Utils.castView(myView, R.id.tab_my, "field 'mTabMy'", FrameLayout.class);
    tabMyView = myView;
    myView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTab(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a second unbind call fails the check above instead of clearing
    // things twice.
    this.target = null;

    target.mViewPager = null;
    target.mTabDialogs = null;
    target.mTabContacts = null;
    target.mTabDiscovery = null;
    target.mTabMy = null;

    // Removing the listener stops the tab view from keeping the anonymous listener, and through it
    // the activity, reachable after unbind.
    tabDialogsView.setOnClickListener(null);
    tabDialogsView = null;
    tabContactsView.setOnClickListener(null);
    tabContactsView = null;
    tabDiscoveryView.setOnClickListener(null);
    tabDiscoveryView = null;
    tabMyView.setOnClickListener(null);
    tabMyView = null;
  }
}
