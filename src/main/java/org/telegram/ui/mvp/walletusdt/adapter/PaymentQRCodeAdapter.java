/*
 * Renders payment records: each row shows who the counterparty is and the amount to two decimals.
 * An opUserId of 0 is shown as a system row with the app icon; any other id is looked up in the
 * MessagesController user cache, with a placeholder user when it is not cached.
 */
package org.telegram.ui.mvp.walletusdt.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.entity.json.PayListBean;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.RoundImageDrawable;

public class PaymentQRCodeAdapter extends BaseAdapter<PayListBean.ListBean> {

    @Override
    protected int getViewType(PayListBean.ListBean item) {
        return 0;
    }

    @Override
    public void registerItemProvider() {

        mProviderDelegate.registerProvider(new SimpleItemProvider<PayListBean.ListBean>(0, R.layout.recy_item_payment_qrcode) {
            @Override
            public void convert(BaseViewHolder helper, PayListBean.ListBean list, int position) {
                ImageView view = helper.getView(R.id.ivHead);
                // An id of 0 is the system entry: a rounded launcher icon at 45dp and the fixed
                // name "系统" instead of a user lookup.
                if (list.getOpUserId() == 0) {
                    view.setImageDrawable(new RoundImageDrawable(R.mipmap.ic_launcher, SizeUtils.dp2px(45)));
                    helper.setText(R.id.tvName, "系统");
                } else {
                    TLRPC.User user = MessagesController.getInstance().getUser(list.getOpUserId());
                    if(user == null){
                        user = new TLRPC.TL_user();
                        user.id = list.getOpUserId();
                        user.first_name = "陌生人";
                    }
                    AvatarUtil.loadAvatar(user, view);
                    helper.setText(R.id.tvName, UserObject.getUserName(user));
                }
                // Keeps two decimals with HALF_DOWN, so an exact tie rounds down: 2.125 shows as
                // 2.12, while 2.126 shows as 2.13.
                helper.setText(R.id.tvStatus, new BigDecimal(list.getAmount()).setScale(2, RoundingMode.HALF_DOWN).toPlainString());
            }
        });
    }
}
