/*
 * Shows each ParticipantBean as a row. The bean carries both the display flags and the selection
 * state; convert only mirrors them, so the owner changes isSelected and then refreshes the row.
 * Clicks on the check box and on the info icon are registered as child clicks, and the owner's
 * child-click listener tells them apart by view id.
 */
package org.telegram.ui.mvp.groupdetail.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.entity.item.ParticipantBean;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.UserUtil;

/**
 * Members to choose from: a check box where several may be chosen, the avatar, the name in the
 * group, when they were last seen, and a button to their profile.
 */
public class SelectParticipantsAdapter extends BaseAdapter<ParticipantBean> {

    @Override
    protected int getLayoutId() {
        return R.layout.item_select_participants;
    }

    @Override
    protected void convert(BaseViewHolder helper, ParticipantBean bean) {
        AvatarUtil.loadAvatar(bean.user, (ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_name, UserUtil.getParticipantName(bean.participant));
        // In this adapter library, setGone shows the view when the flag is true and sets it to
        // GONE when false.
        helper.setGone(R.id.tv_info, bean.showInfo);
        // A bean without a user gets empty text, so a recycled row never keeps another member's
        // status.
        helper.setText(R.id.tv_info, bean.user == null ? "" : LocaleController.formatUserStatus(UserConfig.selectedAccount, bean.user));
        helper.setGone(R.id.cb_select, bean.needCheckBox);
        // Set on every bind because rows are recycled; otherwise a previous row's check would
        // carry over.
        helper.setChecked(R.id.cb_select, bean.isSelected);
        helper.setGone(R.id.view_divider, bean.needDivider);
        // Registers these ids for the adapter's child-click callback; the row itself is not
        // registered here.
        helper.addOnClickListener(R.id.cb_select);
        helper.addOnClickListener(R.id.iv_info);
    }
}
