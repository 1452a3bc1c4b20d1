/*
 * Binds DynamicVisibilityActivity's layout for ButterKnife. The constructor finds each required
 * view in source and stores it in a field of target. It also attaches debounced click listeners
 * that forward taps to the activity's unSeeContact, seeContact and five select methods. Views with
 * a listener are also kept in this object's own fields so unbind can detach them later. unbind
 * nulls every field it set on target, removes all seven listeners and may succeed only once; a
 * second call throws.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class DynamicVisibilityActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled at the start of unbind, so null means the bindings were
   * already cleared.
   */
  private DynamicVisibilityActivity target;

  /**
   * Kept only so unbind can remove the click listener from the llUnSeeContact view; the six View
   * fields below play the same role for their views.
   */
  private View unSeeContactView;

  private View seeContactView;

  private View flAllView;

  private View flOnlyFriendView;

  private View flJustYourselfView;

  private View flGroupSeeView;

  private View flGroupUnSeeView;

  public DynamicVisibilityActivity_ViewBinding(final DynamicVisibilityActivity target,
      View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws, with the quoted field name in its message, when
    // source lacks the id or the view has another type, so every id listed here must exist in the
    // activity's layout.
    target.mIvAllSelect = Utils.findRequiredViewAsType(source, R.id.iv_all_select, "field 'mIvAllSelect'", ImageView.class);
    target.llSee = Utils.findRequiredViewAsType(source, R.id.llSee, "field 'llSee'", LinearLayout.class);
    target.llUnSee = Utils.findRequiredViewAsType(source, R.id.llUnSee, "field 'llUnSee'", LinearLayout.class);
    target.mIvOnlyFriendSelect = Utils.findRequiredViewAsType(source, R.id.iv_only_friend_select, "field 'mIvOnlyFriendSelect'", ImageView.class);
    target.mIvJustYourselfSelect = Utils.findRequiredViewAsType(source, R.id.iv_just_yourself_select, "field 'mIvJustYourselfSelect'", ImageView.class);
    target.mIvGroupSeeSelect = Utils.findRequiredViewAsType(source, R.id.iv_group_see_select, "field 'mIvGroupSeeSelect'", ImageView.class);
    target.mIvGroupUnSeeSelect = Utils.findRequiredViewAsType(source, R.id.iv_group_unsee_select, "field 'mIvGroupUnSeeSelect'", ImageView.class);
    target.recyclerViewUnSee = Utils.findRequiredViewAsType(source, R.id.recyclerViewUnSee, "field 'recyclerViewUnSee'", RecyclerView.class);
    target.recyclerViewSee = Utils.findRequiredViewAsType(source, R.id.recyclerViewSee, "field 'recyclerViewSee'", RecyclerView.class);
    target.tvSeeContact = Utils.findRequiredViewAsType(source, R.id.tvSeeContact, "field 'tvSeeContact'", TextView.class);
    target.tvUnSeeContact = Utils.findRequiredViewAsType(source, R.id.tvUnSeeContact, "field 'tvUnSeeContact'", TextView.class);
    target.tvSeeUser = Utils.findRequiredViewAsType(source, R.id.tvSeeUser, "field 'tvSeeUser'", TextView.class);
    target.tvUnSeeUser = Utils.findRequiredViewAsType(source, R.id.tvUnSeeUser, "field 'tvUnSeeUser'", TextView.class);
    // A view that is both a field and a click target is fetched untyped first, so the same View
    // can be cast into the field and also kept for unbind.
    view = Utils.findRequiredView(source, R.id.llUnSeeContact, "field 'llUnSeeContact' and method 'unSeeContact'");
    target.llUnSeeContact = Utils.castView(view, R.id.llUnSeeContact, "field 'llUnSeeContact'", LinearLayout.class);
    unSeeContactView = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances and
    // re-enables it on the next main-thread pass, so a second tap in the same frame on any of
    // these views is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unSeeContact();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSeeContact, "field 'llSeeContact' and method 'seeContact'");
    target.llSeeContact = Utils.castView(view, R.id.llSeeContact, "field 'llSeeContact'", LinearLayout.class);
    seeContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.seeContact();
      }
    });
    // fl_all and the four containers after it are click targets only, with no field on target, so
    // no cast is needed.
    view = Utils.findRequiredView(source, R.id.fl_all, "method 'selectAll'");
    flAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_only_friend, "method 'selectOnlyFriend'");
    flOnlyFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectOnlyFriend();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_just_yourself, "method 'selectJustYourself'");
    flJustYourselfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectJustYourself();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_group_see, "method 'selectGroupSee'");
    flGroupSeeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectGroupSee();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_group_unsee, "method 'selectGroupUnSee'");
    flGroupUnSeeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectGroupUnSee();
      }
    });
  }

  @Override
  public void unbind() {
    DynamicVisibilityActivity target = this.target;
    // A null target means unbind already ran; this.target is nulled on the next line, so only the
    // first call gets past this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields drops its references to the bound view tree.
    target.mIvAllSelect = null;
    target.llSee = null;
    target.llUnSee = null;
    target.mIvOnlyFriendSelect = null;
    target.mIvJustYourselfSelect = null;
    target.mIvGroupSeeSelect = null;
    target.mIvGroupUnSeeSelect = null;
    target.recyclerViewUnSee = null;
    target.recyclerViewSee = null;
    target.tvSeeContact = null;
    target.tvUnSeeContact = null;
    target.tvSeeUser = null;
    target.tvUnSeeUser = null;
    target.llUnSeeContact = null;
    target.llSeeContact = null;

    // Each listener's closure captures target, so removing them stops the views from holding the
    // activity after unbind.
    unSeeContactView.setOnClickListener(null);
    unSeeContactView = null;
    seeContactView.setOnClickListener(null);
    seeContactView = null;
    flAllView.setOnClickListener(null);
    flAllView = null;
    flOnlyFriendView.setOnClickListener(null);
    flOnlyFriendView = null;
    flJustYourselfView.setOnClickListener(null);
    flJustYourselfView = null;
    flGroupSeeView.setOnClickListener(null);
    flGroupSeeView = null;
    flGroupUnSeeView.setOnClickListener(null);
    flGroupUnSeeView = null;
  }
}
