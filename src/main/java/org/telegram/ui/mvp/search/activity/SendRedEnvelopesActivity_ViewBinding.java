/*
 * Binds the switch view to SendRedEnvelopesActivity and routes its clicks to
 * enableSearchByUserName, then undoes both on unbind.
 */
package org.telegram.ui.mvp.search.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.SimpleItemView;

public class SendRedEnvelopesActivity_ViewBinding implements Unbinder {
  private SendRedEnvelopesActivity target;

  private View viewSivUserName;

  public SendRedEnvelopesActivity_ViewBinding(final SendRedEnvelopesActivity target, View source) {
    this.target = target;
    // One view serves as both the field and the click target, so it is looked up once and then
    // cast; a missing id or a view of the wrong class throws with the quoted description.
    View view = Utils.findRequiredView(source, R.id.siv_user_name, "field 'mSivUserName' and method 'enableSearchByUserName'");
    target.mSivUserName = Utils.castView(view, R.id.siv_user_name, "field 'mSivUserName'", SimpleItemView.class);
    viewSivUserName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enableSearchByUserName();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target null and throws; target is cleared only after the view's
    // listener has been removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mSivUserName = null;
    viewSivUserName.setOnClickListener(null);
    viewSivUserName = null;
    target = null;
  }
}
