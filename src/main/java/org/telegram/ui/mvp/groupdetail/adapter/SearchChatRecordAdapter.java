/*
 * Fills one row per found TLRPC.Message, looking the sender up in the cache of the selected
 * account's MessagesController on every bind. The name shown is the sender's participant name when
 * the message's peer has a participant record for them, otherwise the plain user name. The text is
 * highlighted with whatever query setQuery last stored.
 */
package org.telegram.ui.mvp.groupdetail.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;

/**
 * Found messages of a chat: the sender's avatar and name in the chat, the date, and the text with
 * the searched words marked.
 */
public class SearchChatRecordAdapter extends BaseAdapter<TLRPC.Message> {

    /**
     * Never null, because setQuery maps null to an empty string. Rows bound before a new query is
     * set keep the old highlighting until they are bound again.
     */
    private String mQuery = "";

    public void setQuery(String query) {
        mQuery = query == null ? "" : query;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_search_chat_record;
    }

    @Override
    protected void convert(BaseViewHolder helper, TLRPC.Message message) {
        MessagesController controller = MessagesController.getInstance(UserConfig.selectedAccount);
        // Looked up on every bind, so a sender added to the cache later shows correctly on the
        // next refresh.
        TLRPC.User user = controller.getUser(message.from_id);
        AvatarUtil.loadAvatar(user, (ImageView) helper.getView(R.id.iv_avatar));
        // A message with a null to_id skips the participant lookup and takes the user name.
        TLRPC.ChannelParticipant participant = message.to_id == null ? null
                : controller.getChannelParticipant(message.to_id.channel_id, message.from_id);
        helper.setText(R.id.tv_name, participant != null ? UserUtil.getParticipantName(participant) : UserUtil.getUserName(user));
        helper.setText(R.id.tv_date, LocaleController.stringForMessageListDate(message.date));
        // Uses the query current at bind time, so call setQuery before refreshing the list.
        helper.setText(R.id.tv_message, AndroidUtilities.highlightTextStr(message.message, mQuery));
    }
}
