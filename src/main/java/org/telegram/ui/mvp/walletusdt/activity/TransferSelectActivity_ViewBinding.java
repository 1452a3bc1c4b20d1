/*
 * Connects four views of a contact-picking screen (search row, two headings and the alphabet side
 * bar) to fields of a TransferSelectActivity when constructed, and nulls them in unbind().
 * unbind() works only once.
 */
package org.telegram.ui.mvp.walletusdt.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.LetterSideBar;

public final class TransferSelectActivity_ViewBinding implements Unbinder {
  private TransferSelectActivity target;

  public TransferSelectActivity_ViewBinding(TransferSelectActivity target, View source) {
    this.target = target;

    target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
    target.tvRecent = Utils.findRequiredViewAsType(source, R.id.tvRecent, "field 'tvRecent'", TextView.class);
    // The layout id base_letter_bar goes to the field letterSideBar, so the id and field names do
    // not match here.
    target.letterSideBar = Utils.findRequiredViewAsType(source, R.id.base_letter_bar, "field 'letterSideBar'", LetterSideBar.class);
    target.tvContact = Utils.findRequiredViewAsType(source, R.id.tvContact, "field 'tvContact'", TextView.class);
  }

  @Override
  public void unbind() {
    TransferSelectActivity target = this.target;
    // A null target means unbind() already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSearch = null;
    target.tvRecent = null;
    target.letterSideBar = null;
    target.tvContact = null;
  }
}
