/*
 * Builds the rows of the new-friends list from NewFriendsBean items of two kinds: section titles
 * and friend requests. registerItemProvider ties each kind to its layout through the provider
 * delegate, and getViewType hands back the bean's own type so the delegate can pick the provider.
 * removeByRequestId edits mData in place. It drops one request row and also any section title that
 * the removal leaves with no rows under it.
 */
package org.telegram.ui.mvp.addcontact;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.entity.item.NewFriendsBean;
import org.telegram.entity.response.NewUserMsg;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.ParseUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;

/**
 * Rows of the new-friends screen: type 1 a section title (last three days / earlier), type 2 one
 * friend request with its first message and an action: accept while it can be answered, "added"
 * once it is, "expired" after seven days.
 */
public class NewFriendAdapter extends BaseAdapter<NewFriendsBean> {

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new SimpleItemProvider<NewFriendsBean>(NewFriendsBean.TYPE_DATE, R.layout.section_contacts) {
            @Override
            public void convert(BaseViewHolder helper, NewFriendsBean item, int position) {
                helper.setText(R.id.tv_section, item.date);
            }
        });
        mProviderDelegate.registerProvider(new SimpleItemProvider<NewFriendsBean>(NewFriendsBean.TYPE_NEW_USER, R.layout.item_new_friend) {
            @Override
            public void convert(BaseViewHolder helper, NewFriendsBean item, int position) {
                NewUserMsg msg = item.newUserMsg;
                AvatarUtil.loadAvatar(msg.req_user, (ImageView) helper.getView(R.id.iv_avatar));
                // Guards against both a null list and an empty one. When it is false the message
                // view is hidden and its text is set to "", so a reused holder never keeps an
                // earlier request's message.
                boolean hasMessage = msg.messages != null && !msg.messages.isEmpty();
                helper.setText(R.id.tv_name, UserUtil.getUserName(msg.req_user))
                        .setGone(R.id.tv_message, hasMessage)
                        .setText(R.id.tv_message, hasMessage ? msg.messages.get(0) : "")
                        .setGone(R.id.v_divider, !item.isLast)
                        .addOnClickListener(R.id.tv_action);
                // The state flag takes priority over age: a request that has been answered shows
                // "added" even once it is more than seven days old.
                boolean answered = ParseUtil.toBoolean(msg.state);
                // Both sides are in seconds. 86400 * 7 = 604800, so a request dated 604800 s ago
                // or earlier is expired, and the <= makes that boundary inclusive. A request 6
                // days old (518400 s) still offers Accept.
                boolean expired = msg.date <= System.currentTimeMillis() / 1000 - 86400 * 7;
                // Chooses the label in this order: answered, then expired, then accept. The click
                // listener on tv_action is added for all three states.
                helper.setText(R.id.tv_action, ResUtil.getS(answered ? R.string.UserAdded : expired ? R.string.Expired : R.string.Accept));
            }
        });
    }

    @Override
    protected int getViewType(NewFriendsBean bean) {
        // The bean's type is used directly as the view type, so it must equal one of the two ids
        // registered above.
        return bean.type;
    }

    /**
     * Removes the request's row, and its section title when the section is left empty.
     */
    public void removeByRequestId(long requestId) {
        for (int i = 0; i < mData.size(); i++) {
            NewFriendsBean bean = mData.get(i);
            if (bean.newUserMsg != null && bean.newUserMsg.request_id == requestId) {
                // After this call, index i points at the row that followed the removed one, and
                // the check below depends on that.
                remove(i);
                // The title is alone when the row before is a title and the next row is either the
                // end of the list or another title. Example: [title, A, title, B]. Removing A
                // leaves [title, title, B], and the title at 0 goes. Removing B leaves [title, A,
                // title], where i == size, and the title at 2 goes.
                boolean titleAlone = i > 0 && mData.get(i - 1).type == NewFriendsBean.TYPE_DATE
                        && (i == mData.size() || mData.get(i).type == NewFriendsBean.TYPE_DATE);
                if (titleAlone) {
                    remove(i - 1);
                }
                // Only the first row with a matching request id is removed.
                return;
            }
        }
    }
}
