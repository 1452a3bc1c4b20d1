/*
 * Binds each GroupExceptionBean to one fixed row layout that shows the user's avatar at size 36
 * and the participant's name. The row also has a delete button whose taps reach the adapter's
 * child-click listener with the row position, and a divider that shows only when the bean asks for
 * it.
 */
package org.telegram.ui.mvp.groupdetail.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.entity.item.GroupExceptionBean;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.ui.Components.CustomImageView;

public class ChangeGroupRightsAdapter extends BaseAdapter<GroupExceptionBean> {

    @Override
    protected int getLayoutId() {
        return R.layout.item_group_admin;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupExceptionBean item) {
        BackupImageViewUtil.setUserImage((CustomImageView) helper.getView(R.id.civ_avatar), item.user, 36);
        helper.setText(R.id.tv_name, UserUtil.getParticipantName(item.participant));

        helper.addOnClickListener(R.id.iv_delete);
        // setGone shows the divider when needDivider is true and removes it from layout (GONE)
        // when false.
        helper.setGone(R.id.view_divider, item.needDivider);
    }
}
