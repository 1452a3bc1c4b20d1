/*
 * Builds the icon and the one-line label for a withdrawal target. A bean with an Alipay account
 * takes precedence over a bank card, and a bean with neither gets the generic icon and an empty
 * label.
 */
package org.telegram.myUtil;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.guoliao.im.R;

import org.telegram.entity.item.WithdrawChooseBean;
import org.telegram.entity.response.BankCard;

public class WithdrawChooseUtil {

    public static int getIcon(WithdrawChooseBean bean) {
        if (bean.aliPay != null) {
            return R.drawable.ic_withdraw_alipay;
        }
        BankCard bankCard = bean.bankCard;
        if (bankCard != null) {
            return getBankIcon(bankCard.bank_name);
        }
        return R.drawable.ic_withdraw_other;
    }

    private static int getBankIcon(String bankName) {
        // Checks run in order and the first substring found wins; a name that matches none gets
        // the generic icon.
        if (bankName.contains("工商")) {
            return R.drawable.ic_withdraw_gongshang;
        } else if (bankName.contains("建设")) {
            return R.drawable.ic_withdraw_jianshe;
        } else if (bankName.contains("交通")) {
            return R.drawable.ic_withdraw_jiaotong;
        } else if (bankName.contains("农业")) {
            return R.drawable.ic_withdraw_nongye;
        } else if (bankName.contains("邮政")) {
            return R.drawable.ic_withdraw_youzheng;
        } else if (bankName.contains("招商")) {
            return R.drawable.ic_withdraw_zhaoshang;
        } else if (bankName.contains("中国银行")) {
            return R.drawable.ic_withdraw_zhongguo;
        }
        return R.drawable.ic_withdraw_other;
    }

    public static String getAccount(WithdrawChooseBean bean) {
        if (bean.aliPay != null) {
            // Labels use full-width parentheses around the masked account or card tail.
            return ResUtil.getS(R.string.Alipay) + "（" + getAlipayAccount(bean.aliPay.alipay_account) + "）";
        } else if (bean.bankCard != null) {
            return bean.bankCard.bank_name + "（" + getLastFourNum(bean.bankCard.bank_num) + "）";
        }
        return "";
    }

    public static String getLastFourNum(String bankNum) {
        // A null or blank number gives "", one shorter than four digits is returned whole, and
        // otherwise only the last four remain: "6222021234" gives "1234".
        if (StringUtils.isSpace(bankNum)) {
            return "";
        } else if (bankNum.length() < 4) {
            return bankNum;
        }
        return bankNum.substring(bankNum.length() - 4);
    }

    public static String getAlipayAccount(String account) {
        if (account == null) {
            return "";
        }
        String[] split = account.split("@");
        // Only an account with exactly one '@' is shortened; "abc" or "a@" (which splits into one
        // part) comes back unchanged.
        if (split.length != 2) {
            return account;
        }

        String account_head = split[0];

        // Width is measured at 14sp and compared with a 200dp limit in pixels.
        float[] textWH = ViewUtil.getTextWH(account, SizeUtils.sp2px(14));
        // 显示宽度小于200dp时不截断
        if (textWH[0] < SizeUtils.dp2px(200)) {
            return account;
        }

        String resultAccount = "";
        for (int i = account_head.length() - 1; i > 1; i--) {
            resultAccount = account_head.substring(0, i) + "..." + "@" + split[1];

            textWH = ViewUtil.getTextWH(resultAccount, SizeUtils.sp2px(14));
            // 逐字缩短@前的部分，直到宽度小于200dp
            if (textWH[0] < SizeUtils.dp2px(200)) {
                break;
            } else {
                resultAccount = "";
            }
        }

        return resultAccount;
    }

}
