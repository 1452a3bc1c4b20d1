/*
 * Shows bound bank cards as rows whose icon and background colour are chosen by matching
 * substrings of the bank name. A card whose name is null or matches none of the known keywords
 * gets the white background. getViewType uses that same white result to switch the card to a
 * separate row layout, so getIcon, getBackgroundRes and getViewType must stay in step when a bank
 * is added.
 */
package org.telegram.ui.mvp.wallet.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.entity.response.BankCard;
import org.telegram.myUtil.WithdrawChooseUtil;

public class BankCardAdapter extends BaseAdapter<BankCard> {
    /**
     * Item view types registered in registerItemProvider, each mapped to its own row layout.
     */
    private final static int TYPE_NORMAL = 10;
    private final static int TYPE_OTHER = 11;

    @Override
    public void registerItemProvider() {
        registerThisProvider(TYPE_NORMAL, R.layout.item_bank_card);
        registerThisProvider(TYPE_OTHER, R.layout.item_bank_card_other);
    }

    @Override
    protected int getViewType(BankCard bankCard) {
        // A card counts as "other" exactly when its background resolves to white, for example when
        // its name is null or contains no known keyword; adding a bank to getBackgroundRes moves
        // it to the normal layout.
        if (getBackgroundRes(bankCard.bank_name) == R.drawable.bg_bank_white) {
            return TYPE_OTHER;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, BankCard item) {
        // Only the last four digits of the card number are shown, as produced by
        // WithdrawChooseUtil.getLastFourNum.
        helper.
                setText(R.id.tv_bank_name, item.bank_name)
                .setText(R.id.tv_last_number, WithdrawChooseUtil.getLastFourNum(item.bank_num))
                .setImageResource(R.id.iv_icon, getIcon(item.bank_name))
                .setBackgroundRes(R.id.ll_container, getBackgroundRes(item.bank_name));
    }

    /**
     * Keywords are checked in a fixed order and the first match wins, so a name containing two
     * keywords gets the icon of the earlier one; null and unmatched names get the generic icon.
     */
    private int getIcon(String bankName) {
        if (bankName == null) {
            return R.drawable.ic_other_bank;
        }
         if (bankName.contains("工商")) {
             return R.drawable.ic_gongshang;
         }  else if (bankName.contains("建设")) {
             return R.drawable.ic_jianshe;
         }  else if (bankName.contains("交通")) {
             return R.drawable.ic_jiaotong;
         }  else if (bankName.contains("农业")) {
             return R.drawable.ic_nongye;
         }  else if (bankName.contains("邮政")) {
             return R.drawable.ic_youzheng;
         }  else if (bankName.contains("招商")) {
             return R.drawable.ic_zhaoshang;
         }  else if (bankName.contains("中国银行")) {
             return R.drawable.ic_zhongguo;
         } else {
             return R.drawable.ic_other_bank;
         }
    }

    /**
     * Uses the same keyword order as getIcon; several banks share a colour, for example both 建设
     * and 交通 give blue.
     */
    private int getBackgroundRes(String bankName) {
        if (bankName == null) {
            return R.drawable.bg_bank_white;
        }
        if (bankName.contains("工商")) {
            return R.drawable.bg_bank_red;
        }  else if (bankName.contains("建设")) {
            return R.drawable.bg_bank_blue;
        }  else if (bankName.contains("交通")) {
            return R.drawable.bg_bank_blue;
        }  else if (bankName.contains("农业")) {
            return R.drawable.bg_bank_green;
        }  else if (bankName.contains("邮政")) {
            return R.drawable.bg_bank_green;
        }  else if (bankName.contains("招商")) {
            return R.drawable.bg_bank_red;
        }  else if (bankName.contains("中国银行")) {
            return R.drawable.bg_bank_red;
        } else {
            return R.drawable.bg_bank_white;
        }
    }
}
