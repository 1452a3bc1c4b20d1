/*
 * Binds the views of AlbumPagerFragment with Butter Knife. The constructor looks up nine views by
 * id in source and stores each into its field, and unbind nulls them again. findRequiredViewAsType
 * throws, naming the field, when an id is missing or the view has the wrong type.
 */
package org.telegram.ui.mvp.chat.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class AlbumPagerFragment_ViewBinding implements Unbinder {
  private AlbumPagerFragment target;

  public AlbumPagerFragment_ViewBinding(AlbumPagerFragment target, View source) {
    this.target = target;

    // Must finish before the fragment touches any bound field, since all of them start null.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewBottom, "field 'recyclerView'", RecyclerView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field 'llTop'", ViewGroup.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", ViewGroup.class);
    target.cbOrigin = Utils.findRequiredViewAsType(source, R.id.cbOrigin, "field 'cbOrigin'", AppCompatCheckBox.class);
    target.cbSelect = Utils.findRequiredViewAsType(source, R.id.cbSelect, "field 'cbSelect'", AppCompatCheckBox.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tvEdit, "field 'tvEdit'", TextView.class);
    target.llEdit = Utils.findRequiredViewAsType(source, R.id.llEdit, "field 'llEdit'", LinearLayout.class);
    target.btSend = Utils.findRequiredViewAsType(source, R.id.btSend, "field 'btSend'", Button.class);
  }

  @Override
  public void unbind() {
    AlbumPagerFragment target = this.target;
    // target also serves as the bound flag, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.recyclerView = null;
    target.llTop = null;
    target.llBottom = null;
    target.cbOrigin = null;
    target.cbSelect = null;
    target.tvEdit = null;
    target.llEdit = null;
    target.btSend = null;
  }
}
