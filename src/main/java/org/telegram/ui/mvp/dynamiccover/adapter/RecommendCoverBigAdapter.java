/*
 * Adapter with a single layout, item_recommend_cover_big, that binds each TLRPC.MessageMedia's
 * photo into iv_cover with 375 as the size argument to BackupImageViewUtil.setImage.
 */
package org.telegram.ui.mvp.dynamiccover.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.tgnet.TLRPC;

public class RecommendCoverBigAdapter extends BaseAdapter<TLRPC.MessageMedia> {

  @Override
  protected void convert(BaseViewHolder helper, TLRPC.MessageMedia item) {
    BackupImageViewUtil.setImage((ImageView) helper.getView(R.id.iv_cover), item.photo, 375);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_recommend_cover_big;
  }
}
