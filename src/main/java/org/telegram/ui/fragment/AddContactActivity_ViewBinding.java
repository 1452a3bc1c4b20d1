/*
 * Connects AddContactActivity's annotated fields to views in the given layout and routes clicks on
 * the search bar to searchUser; unbind undoes this, and only once. Every lookup is required, so a
 * missing or wrongly typed view fails right away.
 */
package org.telegram.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class AddContactActivity_ViewBinding implements Unbinder {
  private AddContactActivity target;

  private View view7f0903bc;

  public AddContactActivity_ViewBinding(final AddContactActivity target, View source) {
    this.target = target;

    target.mLlSearchContent = Utils.findRequiredViewAsType(source, R.id.ll_search_content, "field 'mLlSearchContent'", LinearLayout.class);
    target.mTvSearchContent = Utils.findRequiredViewAsType(source, R.id.tv_search_content, "field 'mTvSearchContent'", TextView.class);
    target.mLlSearchEmpty = Utils.findRequiredViewAsType(source, R.id.ll_search_empty, "field 'mLlSearchEmpty'", LinearLayout.class);
    View view;
    // The search bar is both a field and the click target for searchUser, so it is looked up once
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.ll_search_bar, "field 'mLlSearchBar' and method 'searchUser'");
    target.mLlSearchBar = Utils.castView(view, R.id.ll_search_bar, "field 'mLlSearchBar'", LinearLayout.class);
    view7f0903bc = view;
    // DebouncingOnClickListener drops clicks that arrive too close together, so a quick double tap
    // starts only one search.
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
    AddContactActivity target = this.target;
    // Calling unbind a second time throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlSearchContent = null;
    target.mTvSearchContent = null;
    target.mLlSearchEmpty = null;
    target.mLlSearchBar = null;
    target.ivSearch = null;

    // Removing the listener drops its reference to the activity.
    view7f0903bc.setOnClickListener(null);
    view7f0903bc = null;
  }
}
