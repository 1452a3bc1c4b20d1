/*
 * Renders a privacy exception list that mixes letter headers and users, all from one item layout.
 * Each row shows either the letter view or the user block, depending on the bean's type.
 * getUserIds collects the ids of the user rows only, in the order they are shown.
 */
package org.telegram.ui.mvp.setting.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.ArrayList;

import org.telegram.base.BaseAdapter;
import org.telegram.entity.item.PrivacyUserBean;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.UserUtil;

/**
 * Rows of a privacy exception list: letter sections and users (avatar and name).
 */
public class PrivacyUserAdapter extends BaseAdapter<PrivacyUserBean> {

    @Override
    protected int getLayoutId() {
        return R.layout.item_privacy_user;
    }

    @Override
    protected void convert(BaseViewHolder helper, PrivacyUserBean item) {
        boolean isUser = item.type == PrivacyUserBean.TYPE_USER;
        // setGone with true hides the view. Both views are set on every bind because rows are
        // recycled and a header can be reused for a user.
        helper.setGone(R.id.tv_letter, !isUser);
        helper.setGone(R.id.ll_user, isUser);
        if (isUser) {
            helper.setText(R.id.tv_name, UserUtil.getUserName(item.user));
            BackupImageViewUtil.setUserImage((ImageView) helper.getView(R.id.iv_avatar), item.user, 40);
        } else {
            helper.setText(R.id.tv_letter, item.section);
        }
    }

    /**
     * The ids of the user rows, in list order.
     */
    public ArrayList<Integer> getUserIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        // Header rows are skipped. Repeated users give repeated ids, and a list with no users
        // gives an empty result.
        for (PrivacyUserBean bean : mData) {
            if (bean.type == PrivacyUserBean.TYPE_USER) {
                ids.add(bean.user.id);
            }
        }
        return ids;
    }
}
