/*
 * Looks up three views of ChangeAlbumCoverActivity's layout by id, gives each a debouncing click
 * listener whose doClick body is empty, and detaches them again in unbind. The constructor must
 * have run before unbind, because unbind dereferences the stored views; a null target makes unbind
 * throw instead.
 */
package org.telegram.ui.mvp.dynamiccover.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class ChangeAlbumCoverActivity_ViewBinding implements Unbinder {

  private ChangeAlbumCoverActivity        target;
  private View                            uploadImageView;
  private View                            takeAShotView;
  private View                            recommendImageView;

  public ChangeAlbumCoverActivity_ViewBinding(final ChangeAlbumCoverActivity target, View source) {
    this.target = target;

    // findRequiredView throws if siv_upload_image is absent from source; the quoted method name
    // only labels the binding in that error message.
    uploadImageView =
        Utils.findRequiredView(source, R.id.siv_upload_image, "method 'uploadImage'");
    uploadImageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
      }
    });
    takeAShotView = Utils.findRequiredView(source, R.id.siv_take_a_shot, "method 'takeAShot'");
    takeAShotView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
      }
    });
    recommendImageView =
        Utils.findRequiredView(source, R.id.siv_recommend_image, "method 'chooseRecommendImage'");
    recommendImageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each listener is cleared before its view reference is dropped, so the view no longer holds
    // the anonymous listener object.
    uploadImageView.setOnClickListener(null);
    uploadImageView = null;
    takeAShotView.setOnClickListener(null);
    takeAShotView = null;
    recommendImageView.setOnClickListener(null);
    recommendImageView = null;
  }
}
