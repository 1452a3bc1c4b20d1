/*
 * ButterKnife Unbinder for MyAlbumActivity2. The constructor looks up ll_title in source as a
 * LinearLayout and fails with a message naming field 'mLlTitle' if it is absent. unbind throws
 * IllegalStateException while target is null.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class MyAlbumActivity2_ViewBinding implements Unbinder {
  private MyAlbumActivity2 target;

  public MyAlbumActivity2_ViewBinding(final MyAlbumActivity2 target, View source) {
    LinearLayout linearLayout;
    linearLayout = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'mLlTitle'", LinearLayout.class);
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
