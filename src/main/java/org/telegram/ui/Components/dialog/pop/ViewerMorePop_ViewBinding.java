/*
 * Binds ViewerMorePop to its layout. Each row is found by id, the five views the popup exposes are
 * stored on it, and seven rows get debounced listeners that call the matching popup method. unbind
 * clears the target first so a second call throws IllegalStateException, then nulls the popup's
 * fields and detaches every listener.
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

public class ViewerMorePop_ViewBinding implements Unbinder {
  private ViewerMorePop target;

  /**
   * Held only for unbind. The view-all, cloud, save and delete rows have no popup field, so these
   * are their sole references here.
   */
  private View llQrCodeView;

  private View llAddFavouriteStickerView;

  private View llEditView;

  private View llViewAllView;

  private View llCloudView;

  private View llSaveView;

  private View llDeleteView;

  public ViewerMorePop_ViewBinding(final ViewerMorePop target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, with the description naming the
    // field and method. castView likewise fails when the view is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_qrcode, "field 'mLlQrCode' and method 'qrcode'");
    target.mLlQrCode = Utils.castView(view, R.id.ll_qrcode, "field 'mLlQrCode'", LinearLayout.class);
    llQrCodeView = view;
    // The debouncing listener ignores a click arriving before the previous debounced click's
    // posted re-enable runs, so a double tap calls qrcode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qrcode();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add_favourite_sticker, "field 'mLlAddFavouriteSticker' and method 'addFavouriteSticker'");
    target.mLlAddFavouriteSticker = Utils.castView(view, R.id.ll_add_favourite_sticker, "field 'mLlAddFavouriteSticker'", LinearLayout.class);
    llAddFavouriteStickerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFavouriteSticker();
      }
    });
    // The icon and text are bound as fields only, so setAddFavouriteSticker can change them; they
    // get no listener of their own.
    target.mIvAddFavouriteSticker = Utils.findRequiredViewAsType(source, R.id.iv_add_favourite_sticker, "field 'mIvAddFavouriteSticker'", ImageView.class);
    target.mTvAddFavouriteSticker = Utils.findRequiredViewAsType(source, R.id.tv_add_favourite_sticker, "field 'mTvAddFavouriteSticker'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_edit, "field 'mLlEdit' and method 'edit'");
    target.mLlEdit = Utils.castView(view, R.id.ll_edit, "field 'mLlEdit'", LinearLayout.class);
    llEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_view_all, "method 'viewAll'");
    llViewAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_cloud, "method 'cloud'");
    llCloudView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cloud();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_save, "method 'save'");
    llSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_delete, "method 'delete'");
    llDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
  }

  @Override
  public void unbind() {
    ViewerMorePop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest turns a second unbind into an immediate exception rather
    // than null dereferences below.
    this.target = null;

    target.mLlQrCode = null;
    target.mLlAddFavouriteSticker = null;
    target.mIvAddFavouriteSticker = null;
    target.mTvAddFavouriteSticker = null;
    target.mLlEdit = null;

    // Detaching the listeners removes the path from these views back to target through the
    // anonymous classes.
    llQrCodeView.setOnClickListener(null);
    llQrCodeView = null;
    llAddFavouriteStickerView.setOnClickListener(null);
    llAddFavouriteStickerView = null;
    llEditView.setOnClickListener(null);
    llEditView = null;
    llViewAllView.setOnClickListener(null);
    llViewAllView = null;
    llCloudView.setOnClickListener(null);
    llCloudView = null;
    llSaveView.setOnClickListener(null);
    llSaveView = null;
    llDeleteView.setOnClickListener(null);
    llDeleteView = null;
  }
}
