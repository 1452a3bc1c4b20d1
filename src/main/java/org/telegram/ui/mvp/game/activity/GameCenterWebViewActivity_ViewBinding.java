/*
 * Butter Knife binder for GameCenterWebViewActivity. It looks up the DWebView with id dwebview,
 * and unbind rejects a call when target is null.
 */
package org.telegram.ui.mvp.game.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import wendu.dsbridge.DWebView;

public final class GameCenterWebViewActivity_ViewBinding implements Unbinder {
  private GameCenterWebViewActivity target;

  public GameCenterWebViewActivity_ViewBinding(GameCenterWebViewActivity target, View source) {
    // findRequiredViewAsType throws if the view is missing or is not a DWebView, naming the field
    // in the message.
    DWebView view = Utils.findRequiredViewAsType(source, R.id.dwebview, "field 'dwebView'", DWebView.class);
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
