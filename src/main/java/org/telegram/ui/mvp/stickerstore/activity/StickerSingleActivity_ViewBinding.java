/*
 * Connects StickerSingleActivity to its inflated layout. It fills mClBottomManager and mTvDelete
 * from the source view and wires the tv_delete and tv_move_first clicks to deleteStickers and
 * moveStickers through debouncing listeners. unbind undoes this once, nulling the fields and
 * detaching the listeners; a second call throws IllegalStateException.
 */
package org.telegram.ui.mvp.stickerstore.activity;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class StickerSingleActivity_ViewBinding implements Unbinder {
  private StickerSingleActivity target;

  /**
   * The clicked views are kept so unbind can detach their listeners.
   */
  private View viewTvDelete;

  private View viewTvMoveFirst;

  public StickerSingleActivity_ViewBinding(final StickerSingleActivity target, View source) {
    this.target = target;

    target.mClBottomManager = Utils.findRequiredViewAsType(source, R.id.cl_bottom_manager, "field 'mClBottomManager'", ConstraintLayout.class);
    View view;
    // One lookup serves both the field and the click, so tv_delete must exist in the layout and be
    // a TextView.
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'mTvDelete' and method 'deleteStickers'");
    target.mTvDelete = Utils.castView(view, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    viewTvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteStickers();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_move_first, "method 'moveStickers'");
    viewTvMoveFirst = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveStickers();
      }
    });
  }

  @Override
  public void unbind() {
    StickerSingleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClBottomManager = null;
    target.mTvDelete = null;

    viewTvDelete.setOnClickListener(null);
    viewTvDelete = null;
    viewTvMoveFirst.setOnClickListener(null);
    viewTvMoveFirst = null;
  }
}
