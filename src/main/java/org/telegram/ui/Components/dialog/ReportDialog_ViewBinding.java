/*
 * Wires eight reason views in the dialog's layout to ReportDialog.reason, and undoes that wiring
 * on unbind. The constructor looks up each required view by id, keeps it in a field and attaches a
 * debouncing click listener that forwards the clicked view. Because the clicked view is passed in,
 * reason has to tell the eight entries apart by that argument. unbind drops the target first, then
 * detaches every listener and clears each stored view, so neither the dialog nor its views stay
 * reachable through this object.
 */
package org.telegram.ui.Components.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class ReportDialog_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null marks the bindings as already cleared.
   */
  private ReportDialog target;

  /**
   * The reason views are kept here only so unbind can remove their listeners; the dialog gets no
   * field for them.
   */
  private View tvReason1;

  private View tvReason2;

  private View tvReason3;

  private View tvReason4;

  private View tvReason5;

  private View tvReason6;

  private View tvReason7;

  private View tvReason8;

  public ReportDialog_ViewBinding(final ReportDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the message names the 'reason'
    // method. A layout missing any of the eight ids therefore fails at bind time, not on the first
    // click.
    view = Utils.findRequiredView(source, R.id.tv_reason1, "method 'reason'");
    tvReason1 = view;
    // In ButterKnife, DebouncingOnClickListener ignores further clicks on any debounced view until
    // the main thread has handled the current one, so a rapid double tap calls reason once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reason(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reason2, "method 'reason'");
    tvReason2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reason(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reason3, "method 'reason'");
    tvReason3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reason(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reason4, "method 'reason'");
    tvReason4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reason(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reason5, "method 'reason'");
    tvReason5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reason(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reason6, "method 'reason'");
    tvReason6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reason(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reason7, "method 'reason'");
    tvReason7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reason(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reason8, "method 'reason'");
    tvReason8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reason(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The null check comes first, so a second unbind throws IllegalStateException before it
    // reaches the already-cleared view fields.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    tvReason1.setOnClickListener(null);
    tvReason1 = null;
    tvReason2.setOnClickListener(null);
    tvReason2 = null;
    tvReason3.setOnClickListener(null);
    tvReason3 = null;
    tvReason4.setOnClickListener(null);
    tvReason4 = null;
    tvReason5.setOnClickListener(null);
    tvReason5 = null;
    tvReason6.setOnClickListener(null);
    tvReason6 = null;
    tvReason7.setOnClickListener(null);
    tvReason7 = null;
    tvReason8.setOnClickListener(null);
    tvReason8 = null;
  }
}
