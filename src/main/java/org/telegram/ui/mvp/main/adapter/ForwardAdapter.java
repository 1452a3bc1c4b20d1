/*
 * Adapter for the rows of the forward target picker; each ForwardsBean's type chooses one of four
 * registered providers, and two of them share the item_contact layout. Recent-chat and contact
 * rows colour the first match of the current search query in the name through highlight(), so a
 * caller changing the query with setQuery must rebind the rows to see it. Selection lives in two
 * places, the bean's isSelected flag (drawn as the iv_online mark) and mSelectedDialogIds, and
 * clearSelectedDialogs resets both together and redraws only the rows that change.
 */
package org.telegram.ui.mvp.main.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.entity.item.ForwardsBean;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.ResUtil;

/**
 * Rows of the forward target picker (ForwardFragment): 1 a recent chat, 3 a contact, 4 a section
 * title, 5 a gap. The part of a name that matches the search query is coloured; payload 10 redraws
 * the selection mark, 11 and 12 the name and last message.
 */
public class ForwardAdapter extends BaseAdapter<ForwardsBean> {

    /**
     * Filled by the picker, which owns the choices; this adapter only reads it through the getter
     * and empties it in clearSelectedDialogs, so it must stay in step with the beans' isSelected
     * flags.
     */
    private final ArrayList<Long> mSelectedDialogIds = new ArrayList<>();
    /**
     * Null or empty means no highlighting; the match is case-sensitive and plain, not a pattern.
     */
    private String mQuery;

    @Override
    protected int getViewType(ForwardsBean bean) {
        // The bean's type is the provider key, so it must equal one of the four types registered
        // below, or no provider exists for the row.
        return bean.type;
    }

    @Override
    public void registerItemProvider() {
        // A recent chat shows a user or a group. With neither, the avatar is left as the recycled
        // view had it and the name is empty.
        mProviderDelegate.registerProvider(new SimpleItemProvider<ForwardsBean>(ForwardsBean.TYPE_DIALOGS, R.layout.item_contact) {
            @Override
            public void convert(BaseViewHolder holder, ForwardsBean bean, int position) {
                ImageView avatar = holder.getView(R.id.iv_avatar);
                String name;
                if (bean.user != null) {
                    AvatarUtil.loadAvatar(bean.user, avatar);
                    // My own chat is titled with the Saved Messages string instead of my name.
                    name = bean.user.self ? ResUtil.getS(R.string.SavedMessages) : UserObject.getUserName(bean.user);
                } else if (bean.chat != null) {
                    AvatarUtil.loadAvatar(bean.chat, avatar);
                    name = ChatObject.getChatName(bean.chat);
                } else {
                    name = "";
                }
                // setGone(id, true) shows the view, so iv_online appears only on selected rows,
                // and the last-message line appears only when the chat has a message.
                holder.setText(R.id.tv_name, highlight(name))
                        .setGone(R.id.iv_online, bean.isSelected)
                        .setText(R.id.tv_online_state, bean.message != null ? bean.message.messageText : "")
                        .setGone(R.id.tv_online_state, bean.message != null);
            }

            @Override
            public void convertPayloads(BaseViewHolder holder, ForwardsBean bean, int position, List<Object> payloads) {
                // Every payload (10, 11 or 12) redraws the whole row, since convert is cheap
                // enough and reads everything from the bean.
                convert(holder, bean, position);
            }
        });
        mProviderDelegate.registerProvider(new SimpleItemProvider<ForwardsBean>(ForwardsBean.TYPE_CONTACTS, R.layout.item_contact) {
            @Override
            public void convert(BaseViewHolder holder, ForwardsBean bean, int position) {
                // Contact rows need a user; there is no null check, unlike the recent-chat rows.
                AvatarUtil.loadAvatar(bean.user, (ImageView) holder.getView(R.id.iv_avatar));
                // The selection mark is always hidden here, and the second line shows the online
                // status of the selected account instead of a message.
                holder.setText(R.id.tv_name, highlight(UserObject.getUserName(bean.user)))
                        .setGone(R.id.iv_online, false)
                        .setText(R.id.tv_online_state, LocaleController.formatUserStatus(UserConfig.selectedAccount, bean.user));
            }
        });
        mProviderDelegate.registerProvider(new SimpleItemProvider<ForwardsBean>(ForwardsBean.TYPE_SECTION, R.layout.item_notice_section) {
            @Override
            public void convert(BaseViewHolder holder, ForwardsBean bean, int position) {
                holder.setText(R.id.tvSection, bean.section);
            }
        });
        // The gap reuses the section layout with empty text, so it keeps that row's height and
        // background.
        mProviderDelegate.registerProvider(new SimpleItemProvider<ForwardsBean>(ForwardsBean.TYPE_DIVIDER, R.layout.item_notice_section) {
            @Override
            public void convert(BaseViewHolder holder, ForwardsBean bean, int position) {
                holder.setText(R.id.tvSection, "");
            }
        });
    }

    private CharSequence highlight(String name) {
        // Returns the plain name (possibly null) when there is nothing to colour; contains also
        // keeps indexOf below from returning -1.
        if (TextUtils.isEmpty(mQuery) || name == null || !name.contains(mQuery)) {
            return name;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(name);
        // Only the first match is coloured: name "Anna Banana" with query "ana" gives start 6 and
        // the span covers 6 to 9.
        int start = name.indexOf(mQuery);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#01AE67")), start, start + mQuery.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public void setQuery(String query) {
        mQuery = query;
    }

    /** The dialog ids marked as picked; kept over the rebuilds of the list while searching. */
    public ArrayList<Long> getSelectedDialogIds() {
        return mSelectedDialogIds;
    }

    public void clearSelectedDialogs() {
        mSelectedDialogIds.clear();
        // The adapter position adds the header count to the data index, e.g. data index 2 with one
        // header is position 3; payload 10 asks only for the selection mark to be redrawn.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).isSelected) {
                getData().get(i).isSelected = false;
                notifyItemChanged(i + getHeaderLayoutCount(), 10);
            }
        }
    }
}
