/*
 * Binds the riv_sticker view into StickerDialog.mRivSticker, throwing if it is missing or not an
 * RLottieImageView. unbind clears that field and the target, and a second call throws
 * IllegalStateException.
 */
package org.telegram.ui.Components.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.RLottieImageView;

public class StickerDialog_ViewBinding implements Unbinder {
  private StickerDialog target;

  public StickerDialog_ViewBinding(StickerDialog target, View source) {
    this.target = target;

    target.mRivSticker = Utils.findRequiredViewAsType(source, R.id.riv_sticker, "field 'mRivSticker'", RLottieImageView.class);
  }

  @Override
  public void unbind() {
    StickerDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRivSticker = null;
  }
}
