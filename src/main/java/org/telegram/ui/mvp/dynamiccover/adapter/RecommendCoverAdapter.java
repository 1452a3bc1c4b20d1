/*
 * Grid adapter for MultiItem entries wrapping TLRPC.MessageMedia, where each item's type picks
 * both its span width and the provider that draws it. Type 16 is a top spacer, 17 and 19 use the
 * month header layout, and 18 shows a picture; getViewType passes the item's type to the provider
 * delegate.
 */
package org.telegram.ui.mvp.dynamiccover.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.entity.item.MultiItem;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;

public class RecommendCoverAdapter extends BaseAdapter<MultiItem<TLRPC.MessageMedia>> {

  public RecommendCoverAdapter() {
    // Returns 375 for type 16, 70 for types 17 and 19, and 87 for type 18, any other type, or a
    // position where getItem finds no item.
    setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
      @Override
      public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
        MultiItem<TLRPC.MessageMedia> item = getItem(i);
        if (item == null) {
          return 87;
        }
        switch (item.getItemType()) {
          case 16:
            return 375;
          case 17:
          case 19:
            return 70;
          default:
            return 87;
        }
      }
    });
  }

  @Override
  public void registerItemProvider() {
    // 上面的空白
    mProviderDelegate.registerProvider(new SimpleItemProvider(16,
        R.layout.item_head_recommend_cover_space));
    // Type 19 shares the month header layout with type 17 but lacks the convert override that
    // fills tv_month.
    mProviderDelegate.registerProvider(new SimpleItemProvider(19,
        R.layout.item_head_my_album_month));
    // 月份标题
    mProviderDelegate
        .registerProvider(new SimpleItemProvider<MultiItem<TLRPC.MessageMedia>>(17, R.layout.item_head_my_album_month) {
          @Override
          public void convert(BaseViewHolder helper, MultiItem<TLRPC.MessageMedia> data, int position) {
            // The header text is data.obj's toString, so obj must be non-null for type 17 items.
            helper.setText(R.id.tv_month, data.obj.toString()).setTextColor(R.id.tv_month,
                ResUtil.getC(R.color.cl_939394));
          }
        });
    // 图片
    mProviderDelegate
        .registerProvider(
            new SimpleItemProvider<MultiItem<TLRPC.MessageMedia>>(18, R.layout.item_my_album) {
              @Override
              public void convert(BaseViewHolder helper, MultiItem<TLRPC.MessageMedia> mediaMultiItem, int position) {
                // Loads mediaMultiItem.t.photo into iv_picture with 87 as the size argument;
                // registering the child click lets the adapter's child-click listener receive taps
                // on the picture.
                BackupImageViewUtil.setImage((ImageView) helper.getView(R.id.iv_picture), mediaMultiItem.t.photo, 87);

                helper.addOnClickListener(R.id.iv_picture);
              }
            });
  }

  @Override
  protected int getViewType(MultiItem<TLRPC.MessageMedia> data) {
    return data.getItemType();
  }
}
