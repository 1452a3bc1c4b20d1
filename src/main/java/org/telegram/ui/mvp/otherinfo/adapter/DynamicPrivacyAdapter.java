/*
 * List adapter for users in a privacy list: each row shows the user's first name and a 40-size
 * avatar, and registers its action icon as a child click target. The helpers keep rows unique by
 * user id. Additions skip ids already present and go to the top, removals drop the first row with
 * that id, and getUserIds returns the ids in row order.
 */
package org.telegram.ui.mvp.otherinfo.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.BaseAdapter;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.tgnet.TLRPC;

public class DynamicPrivacyAdapter extends BaseAdapter<TLRPC.User> {

    @Override
    protected void convert(BaseViewHolder helper, TLRPC.User item) {
        helper.setText(R.id.tv_nickname, item.first_name);
        BackupImageViewUtil.setUserImage((ImageView) helper.getView(R.id.iv_avatar), item, 40);
        helper.addOnClickListener(R.id.iv_action);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dynamic_privacy;
    }

    /**
     * 删除用户
     *
     * @param userId 用户ID
     */
    public boolean removeUser(int userId) {
        for (int i = 0; i < mData.size(); i++) {
            TLRPC.User user = mData.get(i);
            if (user.id == userId) {
                remove(i);
                // Returning right after the removal keeps the loop from reading indices that have
                // shifted. A false result means no row had this id.
                return true;
            }
        }
        return false;
    }

    /**
     * 添加用户
     *
     * @param addUser 添加用户
     */
    public boolean addUser(TLRPC.User addUser) {
        for (TLRPC.User user : mData) {
            if (user.id == addUser.id) {
                return false;
            }
        }
        addData(0, addUser);
        return true;
    }

    /**
     * 获取用户ID
     */
    public List<Integer> getUserIds() {
        List<Integer> list = new ArrayList<>();
        for (TLRPC.User user : mData) {
            list.add(user.id);
        }
        return list;
    }
}
