/*
 * Binds the views of an AlbumFragment to its fields under Butterknife's Unbinder contract. The
 * constructor looks up each view by id inside the given source view and assigns it to the matching
 * field. Butterknife uses the quoted field name in the error it raises when a required view is
 * absent. unbind clears the same fields so the fragment no longer holds those views, and it may
 * run only once per binding.
 */
package org.telegram.ui.mvp.chat.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class AlbumFragment_ViewBinding implements Unbinder {
  private AlbumFragment target;

  public AlbumFragment_ViewBinding(AlbumFragment target, View source) {
    this.target = target;

    // llTop and llBottom are bound as plain View with no type check, while every other field is
    // checked against its class.
    target.llTop = Utils.findRequiredView(source, R.id.ll_top, "field 'llTop'");
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
    target.llChange = Utils.findRequiredViewAsType(source, R.id.llChange, "field 'llChange'", LinearLayout.class);
    target.tvFolder = Utils.findRequiredViewAsType(source, R.id.tvFolder, "field 'tvFolder'", TextView.class);
    target.btSend = Utils.findRequiredViewAsType(source, R.id.btSend, "field 'btSend'", AppCompatButton.class);
    target.cbOrigin = Utils.findRequiredViewAsType(source, R.id.cbOrigin, "field 'cbOrigin'", CheckBox.class);
    target.llMenu = Utils.findRequiredViewAsType(source, R.id.llMenu, "field 'llMenu'", LinearLayout.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rlContent, "field 'rlContent'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.ivMenu, "field 'ivMenu'", ImageView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    target.tvPreview = Utils.findRequiredViewAsType(source, R.id.tvPreview, "field 'tvPreview'", TextView.class);
    target.llBottom = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom'");
  }

  @Override
  public void unbind() {
    AlbumFragment target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, so the views can be released while the fragment
    // object lives on.
    target.llTop = null;
    target.ivClose = null;
    target.llChange = null;
    target.tvFolder = null;
    target.btSend = null;
    target.cbOrigin = null;
    target.llMenu = null;
    target.rlContent = null;
    target.recyclerView = null;
    target.ivMenu = null;
    target.llContent = null;
    target.tvPreview = null;
    target.llBottom = null;
  }
}
