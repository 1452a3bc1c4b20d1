/*
 * Fills NewFriendActivity's annotated view fields from the given root view and sends taps on the
 * search bar row to searchUser. Each lookup throws if its id is missing or the view has the wrong
 * type, and the message names the field. The bar view is kept in view7f0903bc so unbind can remove
 * its listener. unbind nulls every bound field and works once; a second call throws
 * IllegalStateException.
 */
package org.telegram.ui.mvp.addcontact.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class NewFriendActivity_ViewBinding implements Unbinder {
  private NewFriendActivity target;

  private View view7f0903bc;

  public NewFriendActivity_ViewBinding(final NewFriendActivity target, View source) {
    this.target = target;

    View view;
    target.mLlSearchContent = Utils.findRequiredViewAsType(source, R.id.ll_search_content, "field 'mLlSearchContent'", LinearLayout.class);
    target.mTvSearchContent = Utils.findRequiredViewAsType(source, R.id.tv_search_content, "field 'mTvSearchContent'", TextView.class);
    target.mLlSearchEmpty = Utils.findRequiredViewAsType(source, R.id.ll_search_empty, "field 'mLlSearchEmpty'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_search_bar, "field 'mLlSearchBar' and method 'searchUser'");
    target.mLlSearchBar = Utils.castView(view, R.id.ll_search_bar, "field 'mLlSearchBar'", LinearLayout.class);
    view7f0903bc = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so one burst of taps starts only one
    // search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchUser();
      }
    });
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlSearchContent = null;
    target.mTvSearchContent = null;
    target.mLlSearchEmpty = null;
    target.mLlSearchBar = null;
    target.ivSearch = null;

    // Removing the listener also drops the reference its anonymous class holds to the activity.
    view7f0903bc.setOnClickListener(null);
    view7f0903bc = null;
  }
}
