/*
 * Supplies the rows of a contacts list, where each row kind is picked by ContactsBean.type. The
 * kinds are fixed entries for new friends, groups and channels, letter section headers, contact
 * rows, a contacts-count footer, a search bar and a summary of pending friend requests.
 * registerItemProvider pairs each type with a layout and a binder, and getViewType returns the
 * bean's type so the base adapter can pick that binder. The letter methods scan mData for section
 * rows to build a side index and to map between letters and positions. updateAvatar and
 * updateNickname swap a contact's user and request a partial rebind, which convertPayloads
 * handles.
 */
package org.telegram.ui.mvp.main.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.entity.item.ContactsBean;
import org.telegram.entity.response.NewUserMsg;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.RoundImageDrawable;

public class ContactsAdapter extends BaseAdapter<ContactsBean> {
    @Override
    public void registerItemProvider() {
        // new friends entry
        mProviderDelegate.registerProvider(new SimpleItemProvider<ContactsBean>(ContactsBean.TYPE_NEW_FRIENDS,
                                                                                R.layout.item_contact) {
            @Override
            public void convert(BaseViewHolder helper, ContactsBean item, int position) {
                helper.setText(R.id.tv_name,
                               ResUtil.getS(R.string.NewFriend));
                // SizeUtils.dp2px turns 4 dp into pixels for the screen density before it is
                // passed to the drawable.
                Drawable   drawable = new RoundImageDrawable(R.drawable.icon_new_friends,
                                                             SizeUtils.dp2px(4));
                helper.setImageDrawable(R.id.iv_avatar, drawable);
                // setGone takes a visibility flag, so false hides the status text and the online
                // dot. These fixed entries show no presence.
                helper.setGone(R.id.tv_online_state, false);
                helper.setGone(R.id.iv_online, false);
            }
        });

        // groups entry
        mProviderDelegate.registerProvider(new SimpleItemProvider<ContactsBean>(ContactsBean.TYPE_GROUP,
                                                                                R.layout.item_contact) {
            @Override
            public void convert(BaseViewHolder helper, ContactsBean item, int position) {
                helper.setText(R.id.tv_name,
                               ResUtil.getS(R.string.AccDescrGroup));
                Drawable   drawable = new RoundImageDrawable(R.drawable.icon_groups,
                                                             SizeUtils.dp2px(4));
                helper.setImageDrawable(R.id.iv_avatar, drawable);
                helper.setGone(R.id.tv_online_state, false);
                helper.setGone(R.id.iv_online, false);
            }
        });

        // channels entry
        mProviderDelegate.registerProvider(new SimpleItemProvider<ContactsBean>(ContactsBean.TYPE_CHANNEL,
                                                                                R.layout.item_contact) {
            @Override
            public void convert(BaseViewHolder helper, ContactsBean item, int position) {
                helper.setText(R.id.tv_name,
                               ResUtil.getS(R.string.AccDescrChannel));
                Drawable   drawable = new RoundImageDrawable(R.drawable.icon_channels,
                                                             SizeUtils.dp2px(4));
                helper.setImageDrawable(R.id.iv_avatar, drawable);
                helper.setGone(R.id.tv_online_state, false);
                helper.setGone(R.id.iv_online, false);
            }
        });

        // letter section header
        mProviderDelegate.registerProvider(new SimpleItemProvider<ContactsBean>(ContactsBean.TYPE_SECTION,
                                                                                R.layout.section_contacts) {
            @Override
            public void convert(BaseViewHolder helper, ContactsBean item, int position) {
                // Section rows show only the letter stored in the bean.
                helper.setText(R.id.tv_section,
                               item.section);
            }
        });
        // contact row
        mProviderDelegate.registerProvider(new SimpleItemProvider<ContactsBean>(ContactsBean.TYPE_CONTACTS,
                                                                                R.layout.item_contact) {
            @Override
            public void convert(BaseViewHolder helper, ContactsBean item, int position) {

                ImageView avatar = (ImageView) helper.getView(R.id.iv_avatar);
                AvatarUtil.loadAvatar(item.user, avatar);
                // Online users get a fixed "Online" string. Anyone else gets a status that
                // LocaleController formats for the currently selected account.
                String onlineText = UserUtil.isOnline(item.user) ?
                        ResUtil.getS(R.string.Online) :
                        LocaleController.formatUserStatus(UserConfig.selectedAccount,
                                                          item.user);
                // The online dot shows only when the user is online. The status text is green
                // (ARGB 0xFF01AE67) when online and grey (0xFFB1B2B6) otherwise.
                helper.setText(R.id.tv_name,
                               UserUtil.getUserName(item.user))
                      .setGone(R.id.iv_online,
                               UserUtil.isOnline(item.user))
                      .setText(R.id.tv_online_state,
                               onlineText)
                      .setTextColor(R.id.tv_online_state,
                                    UserUtil.isOnline(item.user) ?
                                            0xFF01AE67 :
                                            0xFFB1B2B6);
            }

            // Payload 10 comes from updateAvatar and reloads only the avatar, while payload 11
            // comes from updateNickname and resets only the name. Any other integer does nothing.
            // Each payload is cast to int, so it must be an Integer.
            @Override
            public void convertPayloads(BaseViewHolder helper,
                                        ContactsBean item,
                                        int position,
                                        List<Object> payloads) {
                // payload 10: avatar changed, 11: name changed
                for (Object payload : payloads) {
                    if ((int) payload == 10) {
                        ImageView avatar = (ImageView) helper.getView(R.id.iv_avatar);
                        AvatarUtil.loadAvatar(item.user, avatar);
                    } else if ((int) payload == 11) {
                        helper.setText(R.id.tv_name,
                                       UserUtil.getUserName(item.user));
                    }
                }
            }
        });

        // contacts count footer
        mProviderDelegate.registerProvider(new SimpleItemProvider<ContactsBean>(ContactsBean.TYPE_CONTACTS_COUNT,
                                                                                R.layout.section_count) {
            @Override
            public void convert(BaseViewHolder helper, ContactsBean item, int position) {
                // The count is passed as the format argument of the Contacts_few string.
                helper.setText(R.id.tv_count,
                               ResUtil.getS(R.string.Contacts_few,
                                            item.contactsCount));
            }
        });
        // search bar
        mProviderDelegate.registerProvider(new SimpleItemProvider<ContactsBean>(ContactsBean.TYPE_SEARCH,
                                                                                R.layout.include_search));

        // pending friend requests
        mProviderDelegate.registerProvider(new SimpleItemProvider<ContactsBean>(ContactsBean.TYPE_NEW_FRIENDS_DETAIL,
                                                                                R.layout.item_contacts_new_friends) {

            @Override
            public void convert(BaseViewHolder helper, ContactsBean item, int position) {

                // One request shows the single-friend block, and more than one shows the avatar
                // strip. tv_one and tv_count are always made visible. With no requests both blocks
                // are hidden, the else branch runs with nothing to loop over, and tv_count shows
                // "0".
                helper.setGone(R.id.ll_one_friend,
                               item.newUsers.size() == 1)
                      .setGone(R.id.ll_friends,
                               item.newUsers.size() > 1)
                      .setGone(R.id.tv_one,
                               true)
                      .setGone(R.id.tv_count,
                               true);
                if (item.newUsers.size() == 1) {
                    NewUserMsg msg = item.newUsers.get(0);
                    ImageView  avatar = (ImageView) helper.getView(R.id.iv_one_friend);
                    AvatarUtil.loadAvatar(msg.req_user, avatar);
                    helper.setText(R.id.tv_name,
                                   UserUtil.getUserName(msg.req_user));
                    // The message line is hidden when there are no messages. It is also hidden
                    // when the first message is empty.
                    helper.setGone(R.id.tv_message,
                                   msg.messages.size() > 0);
                    if (msg.messages.size() > 0) {
                        helper.setGone(R.id.tv_message,
                                       !TextUtils.isEmpty(msg.messages.get(0)));
                        helper.setText(R.id.tv_message,
                                       msg.messages.get(0));
                    }
                } else {
                    // show at most five avatars
                    LinearLayout view  = (LinearLayout) helper.getView(R.id.ll_friends);
                    // index counts the avatar slots filled and is then shown as the count. For 7
                    // requests, five avatars load, the loop breaks when index reaches 5, and
                    // tv_count reads "5" rather than 7. ll_friends needs at least five ImageView
                    // children.
                    int          index = 0;
                    for (NewUserMsg newUser : item.newUsers) {
                        ImageView avatar = (ImageView) view.getChildAt(index);
                        AvatarUtil.loadAvatar(newUser.req_user, avatar);
                        index++;
                        if (index == 5) {
                            break;
                        }
                    }
                    helper.setText(R.id.tv_count,
                                   index + "");
                }
            }
        });
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent,
                                                                 viewType);
        // RecyclerView never returns these holders to its pool, so every row that comes into view
        // gets a newly created holder instead of a reused one.
        baseViewHolder.setIsRecyclable(false);
        return baseViewHolder;
    }

    @Override
    protected int getViewType(ContactsBean contactsBean) {
        // The type must equal one registered above so that a binder and a layout exist for it.
        return contactsBean.type;
    }

    @Override
    protected String[] getLetters() {
        // With no section rows the array stays empty, and the index shows no letters.
        String[]     letters  = {};
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).type == ContactsBean.TYPE_SECTION) {
                sections.add(mData.get(i).section);
            }
        }
        if (sections.size() > 0) {
            letters = new String[sections.size() + 1];
            // The up arrow takes slot 0 and maps to position 0 in getPositionWithLetter. For
            // sections "A" and "B" the result is ["↑", "A", "B"], in list order.
            letters[0] = "\u2191";
            for (int i = 0; i < sections.size(); i++) {
                letters[i + 1] = sections.get(i);
            }
        }
        return letters;
    }

    @Override
    protected int getPositionWithLetter(String s) {
        // -1 means no section row has this letter. The positions returned are indexes into mData
        // and do not add the header count that the update methods add.
        int position = -1;
        if ("\u2191".equals(s)) {
            position = 0;
        } else {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).type == ContactsBean.TYPE_SECTION && mData.get(i).section.equals(s)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    @Override
    protected String getLetterWithPosition(int i) {
        // Returns the section of the last section row at or before position i. With "A" at 3 and
        // "B" at 10, i = 12 gives "B", i = 5 gives "A" and i = 1 gives "". If i is past the end,
        // the last section is returned.
        String letter = "";
        for (int j = 0; j < mData.size(); j++) {
            if (mData.get(j).type == ContactsBean.TYPE_SECTION) {
                letter = mData.get(j).section;
            }
            if (j == i) {
                break;
            }
        }
        return letter;
    }

    /**
     * Only the first contact row whose user id matches is updated. Section, search and other rows
     * are skipped by the type check before bean.user is read.
     */
    public void updateAvatar(TLRPC.User userFull) {
        for (int i = 0; i < getData().size(); i++) {
            ContactsBean bean = getData().get(i);
            if (bean.type == ContactsBean.TYPE_CONTACTS && bean.user.id == userFull.id) {
                bean.user = userFull;
                // Header views come before the data in RecyclerView positions, so the data index
                // is offset by their count. Payload 10 limits the rebind to the avatar.
                notifyItemChanged(i + getHeaderLayoutCount(),
                                  10);
                break;
            }
        }
    }

    /**
     * This matches rows the same way updateAvatar does, but sends payload 11 so only the name text
     * is rebound.
     */
    public void updateNickname(TLRPC.User userFull) {
        for (int i = 0; i < getData().size(); i++) {
            ContactsBean bean = getData().get(i);
            if (bean.type == ContactsBean.TYPE_CONTACTS && bean.user.id == userFull.id) {
                bean.user = userFull;
                notifyItemChanged(i + getHeaderLayoutCount(),
                                  11);
                break;
            }
        }
    }
}
