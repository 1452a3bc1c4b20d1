/*
 * Binds TiktokMorePop to its inflated layout. The constructor looks up each view by id, stores the
 * ones the popup keeps as fields, and attaches a debounced listener to seven rows that calls the
 * matching popup method. unbind undoes this: it drops the target first so a second call fails,
 * then nulls the popup's view fields and removes every listener.
 */
package org.telegram.ui.Components.dialog.pop;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class TiktokMorePop_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its "already cleared" marker.
   */
  private TiktokMorePop target;

  /**
   * These references exist so unbind can detach listeners. Forward, share and save have no field
   * on the popup, so they are held only here.
   */
  private View llDeleteView;

  private View llReportView;

  private View llDanmuView;

  private View llPrivateView;

  private View llForwardView;

  private View llShareView;

  private View llSaveView;

  public TiktokMorePop_ViewBinding(final TiktokMorePop target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw when the id is missing from source or the
    // view has another class. The quoted description names the field or method in that message.
    target.tvDanmu = Utils.findRequiredViewAsType(source, R.id.tvDanmu, "field 'tvDanmu'", TextView.class);
    target.tvPrivate = Utils.findRequiredViewAsType(source, R.id.tvPrivate, "field 'tvPrivate'", TextView.class);
    target.ivDanmu = Utils.findRequiredViewAsType(source, R.id.ivDanmu, "field 'ivDanmu'", ImageView.class);
    target.ivPrivate = Utils.findRequiredViewAsType(source, R.id.ivPrivate, "field 'ivPrivate'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.llDelete, "field 'llDelete' and method 'delete'");
    target.llDelete = Utils.castView(view, R.id.llDelete, "field 'llDelete'", LinearLayout.class);
    llDeleteView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous debounced click's
    // posted re-enable has run, so a fast double tap reaches delete once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
    view = Utils.findRequiredView(source, R.id.llReport, "field 'llReport' and method 'report'");
    target.llReport = Utils.castView(view, R.id.llReport, "field 'llReport'", LinearLayout.class);
    llReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.report();
      }
    });
    view = Utils.findRequiredView(source, R.id.llDanmu, "field 'llDanmu' and method 'danmu'");
    target.llDanmu = Utils.castView(view, R.id.llDanmu, "field 'llDanmu'", LinearLayout.class);
    llDanmuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.danmu();
      }
    });
    view = Utils.findRequiredView(source, R.id.llPrivate, "field 'llPrivate' and method '_private'");
    target.llPrivate = Utils.castView(view, R.id.llPrivate, "field 'llPrivate'", LinearLayout.class);
    llPrivateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target._private();
      }
    });
    target.llPopBg = Utils.findRequiredViewAsType(source, R.id.llPopBg, "field 'llPopBg'", LinearLayout.class);
    // Forward, share and save are wired for clicks only, since the popup declares no field for
    // them.
    view = Utils.findRequiredView(source, R.id.llForward, "method 'forward'");
    llForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forward();
      }
    });
    view = Utils.findRequiredView(source, R.id.llShare, "method 'share'");
    llShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSave, "method 'save'");
    llSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  public void unbind() {
    TiktokMorePop target = this.target;
    // target is read and cleared before anything else, so a repeated unbind throws
    // IllegalStateException instead of dereferencing the nulls below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDanmu = null;
    target.tvPrivate = null;
    target.ivDanmu = null;
    target.ivPrivate = null;
    target.llDelete = null;
    target.llReport = null;
    target.llDanmu = null;
    target.llPrivate = null;
    target.llPopBg = null;

    // Removing each listener breaks the link from these views back to target through the anonymous
    // classes.
    llDeleteView.setOnClickListener(null);
    llDeleteView = null;
    llReportView.setOnClickListener(null);
    llReportView = null;
    llDanmuView.setOnClickListener(null);
    llDanmuView = null;
    llPrivateView.setOnClickListener(null);
    llPrivateView = null;
    llForwardView.setOnClickListener(null);
    llForwardView = null;
    llShareView.setOnClickListener(null);
    llShareView = null;
    llSaveView.setOnClickListener(null);
    llSaveView = null;
  }
}
