/*
 * ButterKnife binder for TestArchiveActivity, resolving its container view from the source layout.
 */
package org.telegram.ui.mvp.test.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class TestArchiveActivity_ViewBinding implements Unbinder {
  private TestArchiveActivity target;

  /**
   * llContainer is required and must be a FrameLayout, or the lookup fails naming the field.
   */
  public TestArchiveActivity_ViewBinding(TestArchiveActivity target, View source) {
    FrameLayout layout = Utils.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", FrameLayout.class);
    throw null;
  }

  @Override
  public void unbind() {
    TestArchiveActivity target = this.target;
    // A null target means the bindings were already cleared, so IllegalStateException is raised.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
