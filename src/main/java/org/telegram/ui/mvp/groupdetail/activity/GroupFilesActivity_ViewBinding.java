/*
 * Butter Knife binding for GroupFilesActivity. The constructor looks up each required view in
 * source, assigns it to the activity's field, and gives the five icons debounced click listeners
 * that call setClose, setWatch, setCopy, setShare and setDelete. Each clickable view is also kept
 * in a field of its own so that unbind can detach its listener. unbind nulls every bound field,
 * which the activity's llOption null checks rely on, and a second call throws.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.guoliao.im.R;

public class GroupFilesActivity_ViewBinding implements Unbinder {
  private GroupFilesActivity target;

  /**
   * Kept only so that unbind can remove the listener from this view.
   */
  private View view7f09021b;

  private View view7f0901e6;

  private View view7f0901e9;

  private View view7f090214;

  private View view7f0901ec;

  public GroupFilesActivity_ViewBinding(final GroupFilesActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field if the view is missing or of the wrong type.
    target.mTab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTab'", TabLayout.class);
    target.mVpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mVpContainer'", ViewPager.class);
    target.mLlDelete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'mLlDelete'", LinearLayout.class);
    target.llOption = Utils.findRequiredViewAsType(source, R.id.llOption, "field 'llOption'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'setClose'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    view7f0901e6 = view;
    // The debouncing listener suppresses rapid repeated clicks before calling the target method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setClose();
      }
    });
    target.tvSelectNum = Utils.findRequiredViewAsType(source, R.id.tvSelectNum, "field 'tvSelectNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivWatch, "field 'ivWatch' and method 'setWatch'");
    target.ivWatch = Utils.castView(view, R.id.ivWatch, "field 'ivWatch'", ImageView.class);
    view7f09021b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setWatch();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCopy, "field 'ivCopy' and method 'setCopy'");
    target.ivCopy = Utils.castView(view, R.id.ivCopy, "field 'ivCopy'", ImageView.class);
    view7f0901e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setCopy();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivShare, "field 'ivShare' and method 'setShare'");
    target.ivShare = Utils.castView(view, R.id.ivShare, "field 'ivShare'", ImageView.class);
    view7f090214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'setDelete'");
    target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
    view7f0901ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDelete();
      }
    });
  }

  @Override
  public void unbind() {
    GroupFilesActivity target = this.target;
    // Guards against a second call, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTab = null;
    target.mVpContainer = null;
    target.mLlDelete = null;
    // With llOption null, the activity's bus observers return without touching views.
    target.llOption = null;
    target.ivClose = null;
    target.tvSelectNum = null;
    target.ivWatch = null;
    target.ivCopy = null;
    target.ivShare = null;
    target.ivDelete = null;

    // Removing each listener drops the anonymous class's reference to the activity.
    view7f0901e6.setOnClickListener(null);
    view7f0901e6 = null;
    view7f09021b.setOnClickListener(null);
    view7f09021b = null;
    view7f0901e9.setOnClickListener(null);
    view7f0901e9 = null;
    view7f090214.setOnClickListener(null);
    view7f090214 = null;
    view7f0901ec.setOnClickListener(null);
    view7f0901ec = null;
  }
}
