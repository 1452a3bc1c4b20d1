package org.telegram.ui.mvp.search.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.SimpleItemView;

public class SendRedEnvelopesActivity_ViewBinding implements Unbinder {
  private SendRedEnvelopesActivity target;

  public SendRedEnvelopesActivity_ViewBinding(final SendRedEnvelopesActivity target, View source) {
    // Looks up siv_user_name and casts it to SimpleItemView. A missing view or a wrong type fails
    // here with the field named in the message.
    SimpleItemView sivUserName = Utils.castView(Utils.findRequiredView(source, R.id.siv_user_name, "field 'mSivUserName' and method 'enableSearchByUserName'"), R.id.siv_user_name, "field 'mSivUserName'", SimpleItemView.class);
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
