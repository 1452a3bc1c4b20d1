/*
 * Renders global search results where each list entry is one section of results of a single kind,
 * identified by a numeric type code and holding a list of TLObjects. convert sets the section
 * title and "more" label from the type code, then hands the items to a builder for that kind,
 * which clears the entry's ll_items container and inflates a few rows into it. Every row click and
 * "more" click is reported through OnItemClickListener, and mQuery, set through setQuery, drives
 * keyword highlighting. setRxPresenter enables like toggling on moment cards and subscribes to bus
 * events that delete or refresh moments: deleteMoment and updateMoment edit mData in place and
 * then redraw.
 */
package org.telegram.ui.mvp.search.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import io.reactivex.Observable;

import java.util.List;
import java.util.regex.Pattern;

import org.telegram.base.BaseAdapter;
import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.DeleteDynamicEvent;
import org.telegram.entity.eventbus.DynamicLikeEvent;
import org.telegram.entity.eventbus.LoadDynamicEvent;
import org.telegram.entity.item.SearchBean;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.MomentTopic;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.DynamicUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.StringUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.api.BaseApi;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Cells.VideoCell;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.RoundImageDrawable;
import org.telegram.ui.Components.ScaleFragment;

/**
 * Each entry's items list can be longer than what is drawn; the builders cap the rows, and the
 * "more" row lets the user open the full list for that section.
 */
public class SearchAdapter extends BaseAdapter<SearchBean> {

    /**
     * May stay null; every click handler checks it before calling, so clicks with no listener do
     * nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Read both when rows are bound (for highlighting) and when "more" is clicked, so a later
     * setQuery changes what onMoreClick reports even before the list is redrawn.
     */
    private String mQuery = "";
    /**
     * Null until setRxPresenter is called; the like button on moment cards returns early while it
     * is null.
     */
    private RxPresenter mRxPresenter;

    /**
     * Only stores the query; the caller has to refresh the list for existing rows to re-highlight.
     */
    public void setQuery(String query) {
        mQuery = query;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_search_global;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SearchBean item) {
        TextView tvTitle = helper.getView(R.id.tv_search_title);
        TextView tvMore = helper.getView(R.id.tv_more);
        RelativeLayout rlMore = helper.getView(R.id.rl_more);

        // The listener captures this entry's item, so it reports the section's own type together
        // with the query current at click time.
        rlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onMoreClick(item.type, mQuery);
                }
            }
        });

        // The threshold matches how many rows each builder draws: two moment cards for type 15,
        // three rows for every other type. Example: 3 moments gives 3 > 2, so "more" shows; 3
        // users gives 3 > 3 false, so it is hidden.
        int showMoreSize;
        if (item.type == 15) {
            showMoreSize = 2;
        } else {
            showMoreSize = 3;
        }

        rlMore.setVisibility(item.items.size() > showMoreSize ? View.VISIBLE : View.GONE);
        // Type codes handled: 5 chat records, 4 groups, 3 channels, 2 contacts, 13 users, 14
        // topics, 15 moments; groups and channels share showChats, and contacts and users share
        // showUsers. Any other code sets neither the texts nor the items.
        if (item.type == 5) {
            tvTitle.setText(LocaleController.getString("ChatRecord", R.string.ChatRecord));
            tvMore.setText(LocaleController.getString("More", R.string.More) + LocaleController.getString("ChatRecord", R.string.ChatRecord));
            showChatRecords(helper, item.items);
        } else if (item.type == 4) {
            tvTitle.setText(LocaleController.getString("FilterGroups", R.string.FilterGroups));
            tvMore.setText(LocaleController.getString("More", R.string.More) + LocaleController.getString("FilterGroups", R.string.FilterGroups));
            showChats(helper, item.items);
        } else if (item.type == 3) {
            tvTitle.setText(LocaleController.getString("FilterChannels", R.string.FilterChannels));
            tvMore.setText(LocaleController.getString("More", R.string.More) + LocaleController.getString("FilterChannels", R.string.FilterChannels));
            showChats(helper, item.items);
        } else if (item.type == 2) {
            tvTitle.setText(LocaleController.getString("Contacts", R.string.Contacts));
            tvMore.setText(LocaleController.getString("More", R.string.More) + LocaleController.getString("Contacts", R.string.Contacts));
            showUsers(helper, item.items);
        } else if (item.type == 13) {
            tvTitle.setText(LocaleController.getString("User", R.string.User));
            tvMore.setText(LocaleController.getString("More", R.string.More) + LocaleController.getString("User", R.string.User));
            showUsers(helper, item.items);
        } else if (item.type == 14) {
            tvTitle.setText(LocaleController.getString("Topic", R.string.Topic));
            tvMore.setText(LocaleController.getString("More", R.string.More) + LocaleController.getString("Topic", R.string.Topic));
            showTopics(helper, item.items);
        } else if (item.type == 15) {
            tvTitle.setText(LocaleController.getString("dynamic", R.string.dynamic));
            tvMore.setText(LocaleController.getString("More", R.string.More) + LocaleController.getString("dynamic", R.string.dynamic));
            showDynamics(helper, item.items);
        }
    }

    /**
     * Lays out a spacer, then one horizontal row holding up to two moment cards, then a thin
     * divider. Each item is cast to Moment, and its first media decides between the video and
     * photo card layouts. updateMoment also calls this to redraw a visible entry.
     */
    private void showDynamics(BaseViewHolder view, final List<TLObject> items) {
        LinearLayout llItems = view.getView(R.id.ll_items);
        // Holders are recycled, so views from a previous bind are removed before new ones are
        // added.
        llItems.removeAllViews();
        View view2 = new View(mContext);
        // A full-width spacer of height 5 sits above the card row.
        llItems.addView(view2, LayoutHelper.createLinear(-1, 5));

        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        llItems.addView(layout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        for (int i = 0; i < items.size(); i++) {

            // Only indexes 0 and 1 are drawn, matching the showMoreSize of 2 used for type 15.
            if (i > 1) {
                break;
            }
            final Moment moment = (Moment) items.get(i);

            int resId;
            // A document as the first media selects the video card; anything else selects the
            // photo card.
            if(moment.medias.get(0) instanceof TLRPC.TL_messageMediaDocument) {
                resId = R.layout.item_recommend_dynamic_2_video;
            } else {
                resId = R.layout.item_recommend_dynamic_2_photo;
            }
            View dynamicView = LayoutInflater.from(mContext).inflate(resId, null);

            dynamicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(moment);
                    }
                }
            });

            // The branch is chosen from the layout picked above, so it always agrees with the
            // inflated card.
            if(resId == R.layout.item_recommend_dynamic_2_video) {
                ScaleFragment scaleFragment = dynamicView.findViewById(R.id.scale_fragment);
                TLRPC.MessageMedia messageMedia = moment.medias.get(0);
                if (messageMedia instanceof TLRPC.TL_messageMediaDocument) {
                    TLRPC.Document document = messageMedia.document;
                    // The video's aspect ratio is taken from its video attribute, for example 1280
                    // by 720 gives 1.78. If several video attributes exist, the last one wins.
                    for (int a = 0, count = document.attributes.size(); a < count; a++) {
                        TLRPC.DocumentAttribute attribute = document.attributes.get(a);
                        if (attribute instanceof TLRPC.TL_documentAttributeVideo) {
                            scaleFragment.setWidthRatioHeight((float) attribute.w / (float) attribute.h);
                        }
                    }
                }

                ((VideoCell) dynamicView.findViewById(R.id.iv_media)).setMediaItem(moment.medias.get(0));
            } else {
                // The photo card shows the first photo, and iv_type becomes visible only when the
                // moment has more than one media, for example 3 photos.
                BackupImageViewUtil.setImage((ImageView) dynamicView.findViewById(R.id.iv_media), moment.medias.get(0).photo, 124);
                dynamicView.findViewById(R.id.iv_type).setVisibility(moment.medias.size() > 1 ? View.VISIBLE : View.GONE);
            }

            ((TextView) dynamicView.findViewById(R.id.tv_like_count)).setText(moment.support_num + "");
            final TextView tvContent = dynamicView.findViewById(R.id.tv_content);
            if (!TextUtils.isEmpty(moment.message)) {
                // Removes tabs, carriage returns, newlines and all whitespace runs before display.
                // The "\\s*" alternative also matches empty strings, where the empty replacement
                // changes nothing. Example: "a b\nc" becomes "abc".
                final String content = Pattern.compile("\t|\r|\n|\\s*").matcher(moment.message).replaceAll("");
                tvContent.setText(StringUtil.getSpannableString(content, mQuery));
                // The highlight is applied again through post, so it runs after the current layout
                // pass, once the TextView has been measured.
                tvContent.post(new Runnable() {
                    @Override
                    public void run() {
                        StringUtil.setTextViewHighlight(tvContent, content, mQuery);
                    }
                });
            } else {
                // With no message the content line is hidden rather than left empty.
                tvContent.setVisibility(View.GONE);
            }
            ((TextView) dynamicView.findViewById(R.id.tv_nickname)).setText(moment.user.first_name);

            ((ImageView) dynamicView.findViewById(R.id.iv_like)).setImageResource(UserUtil.alreadyLike(moment.supports) ? R.drawable.ic_recommend_like_on : R.drawable.ic_recommend_like_off);
            AvatarUtil.loadAvatar(moment.user, (ImageView) dynamicView.findViewById(R.id.iv_avatar), SizeUtils.dp2px(2));

            // Toggles the like state. The request is chosen from whether the current user is
            // already among supports (cancel if so, like otherwise), and a DynamicLikeEvent
            // carrying the new state is posted before the request completes. On success the
            // subscriber reloads the moment by id.
            dynamicView.findViewById(R.id.ll_like_count).setOnClickListener(v -> {
                if (mRxPresenter == null) {
                    return;
                }
                Observable<RespResult<BoolResponse>> observable = UserUtil.alreadyLike(moment.supports) ? BufferRequest.instance().create(BaseApi.class).cancelLikeMoment(moment.moment_id) : BufferRequest.instance().create(BaseApi.class).likeMoment(moment.moment_id);
                RxBus.getDefault().post(new DynamicLikeEvent(!UserUtil.alreadyLike(moment.supports)));
                mRxPresenter.addHttpSubscribe(observable, getCommonLoadDynamicSubscriber(moment.moment_id));
            });

            // Weight 1 gives each of two cards half the row. A lone card instead gets a fixed half
            // of the display width, for example 540 px on a 1080 px screen, so it does not stretch
            // across the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            if(items.size() == 1) {
                params = new LinearLayout.LayoutParams(AndroidUtilities.displaySize.x / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // Even index (left card) gets 5dp outside and 2.5dp inside, and odd index (right card)
            // mirrors that, so the gap between the cards totals 5dp and matches the outer edges.
            if (i % 2 == 0) {
                params.setMargins(SizeUtils.dp2px(5), 0, SizeUtils.dp2px(2.5f), SizeUtils.dp2px(3));
            } else {
                params.setMargins(SizeUtils.dp2px(2.5f), 0, SizeUtils.dp2px(5), SizeUtils.dp2px(3));
            }
            layout.addView(dynamicView, params);
        }
        // Closing divider, 0.5dp high and indented 15dp on the left, drawn after the cards.
        View view3 = new View(mContext);
        view3.setBackgroundColor(ResUtil.getC(R.color.gray9));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(0.5f));
        params.leftMargin = SizeUtils.dp2px(15);
        params.topMargin = SizeUtils.dp2px(10);

        llItems.addView(view3, params);
    }

    /**
     * Draws up to three topic rows in a vertical list. Each row uses a fixed topic drawable with
     * 4dp rounded corners as avatar, the topic text wrapped in # and highlighted, and a post count
     * as subtitle.
     */
    private void showTopics(BaseViewHolder view, final List<TLObject> items) {
        LinearLayout llItems = view.getView(R.id.ll_items);
        llItems.setOrientation(LinearLayout.VERTICAL);
        llItems.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            if (i > 2) {
                break;
            }
            final MomentTopic topic = (MomentTopic) items.get(i);
            View userView = LayoutInflater.from(mContext).inflate(R.layout.item_search, null);

            userView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(topic);
                    }
                }
            });

            llItems.addView(userView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(70)));
            ((ImageView) userView.findViewById(R.id.iv_avatar)).setImageDrawable(new RoundImageDrawable(R.drawable.topic, SizeUtils.dp2px(4)));
            ((ImageView) userView.findViewById(R.id.iv_icon)).setVisibility(View.GONE);
            ((TextView) userView.findViewById(R.id.tv_title)).setText(StringUtil.getSpannableString("#" + topic.topic_conversation + "#", mQuery));
            ((TextView) userView.findViewById(R.id.tv_subtitle)).setText(topic.count + " " + LocaleController.getString("FewDynamics", R.string.FewDynamics));
        }
    }

    /**
     * Draws up to three matched messages. The title and avatar come from the message's dialog, and
     * the subtitle is the highlighted message text or a generic label for grouped results.
     */
    private void showChatRecords(BaseViewHolder view, List<TLObject> items) {
        LinearLayout llItems = view.getView(R.id.ll_items);
        llItems.setOrientation(LinearLayout.VERTICAL);
        llItems.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            if (i > 2) {
                break;
            }
            final TLRPC.Message message = (TLRPC.Message) items.get(i);
            View userView = LayoutInflater.from(mContext).inflate(R.layout.item_search, null);
            userView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(message);
                    }
                }
            });

            llItems.addView(userView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(70)));
            ImageView avatar = userView.findViewById(R.id.iv_avatar);
            ImageView icon = userView.findViewById(R.id.iv_icon);
            icon.setVisibility(View.GONE);
            TextView title = userView.findViewById(R.id.tv_title);

            // Lower 32 bits hold the user/chat id, upper 32 bits the encrypted chat id
            long did = MessageObject.getDialogId(message);
            // Example: did = -100 gives lowerId -100, a chat with id 100; did = 7L << 32 gives
            // lowerId 0 and highId 7, encrypted chat 7.
            int lowerId = (int) did;
            int highId = (int) (did >> 32);
            // Positive lowerId is a user, negative is a chat whose id is its negation, and zero
            // means an encrypted chat found through highId. If the user or chat is not found, the
            // avatar and title are left as inflated.
            if (lowerId != 0) {
                if (lowerId > 0) {
                    TLRPC.User user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(lowerId);
                    if (user != null) {
                        AvatarUtil.loadAvatar(user, avatar);
                        title.setText(UserUtil.getUserName(user));
                    }
                } else {
                    TLRPC.Chat chat = MessagesController.getInstance(UserConfig.selectedAccount).getChat(-lowerId);
                    if (chat != null) {
                        AvatarUtil.loadAvatar(chat, avatar);
                        title.setText(chat.title);
                    }
                }
            } else {
                // An encrypted chat is shown through its peer user, looked up by chat.user_id.
                TLRPC.EncryptedChat chat = MessagesController.getInstance(UserConfig.selectedAccount).getEncryptedChat(highId);
                if (chat != null) {
                    TLRPC.User user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(chat.user_id);
                    if (user != null) {
                        AvatarUtil.loadAvatar(user, avatar);
                        title.setText(UserUtil.getUserName(user));
                    }
                }
            }

            TextView subtitle = userView.findViewById(R.id.tv_subtitle);
            // A messagesCount param above 1 marks an entry that stands for several messages, so a
            // generic label replaces the text. Example: "5" shows the label, while "1" or no param
            // shows the highlighted message.
            if (message.params != null && message.params.get("messagesCount") != null && Integer.valueOf(message.params.get("messagesCount")) > 1) {
                subtitle.setText(LocaleController.getString("FewChatRecords", R.string.FewChatRecords));
            } else {
                subtitle.setText(StringUtil.getSpannableString(message.message, mQuery));
            }
        }
    }

    /**
     * Used for both groups and channels: up to three rows, each with avatar, highlighted title and
     * member count.
     */
    private void showChats(BaseViewHolder view, final List<TLObject> chats) {
        LinearLayout llItems = view.getView(R.id.ll_items);
        llItems.setOrientation(LinearLayout.VERTICAL);
        llItems.removeAllViews();
        for (int i = 0; i < chats.size(); i++) {
            if (i > 2) {
                break;
            }
            final TLRPC.Chat chat = (TLRPC.Chat) chats.get(i);

            View userView = LayoutInflater.from(mContext).inflate(R.layout.item_search, null);

            userView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(chat);
                    }
                }
            });

            llItems.addView(userView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(70)));
            AvatarUtil.loadAvatar(chat, (ImageView) userView.findViewById(R.id.iv_avatar));
            int icon;
            // Group rows choose an icon by whether the user is the creator, and others get the
            // broadcast icon. The icon view is hidden right after, so the choice is not visible.
            if (ChatObject.isGroup(chat)) {
                icon = chat.creator ? R.drawable.list_my_group : R.drawable.list_group;
            } else {
                icon = R.drawable.list_broadcast;
            }

            ImageView iv_icon = userView.findViewById(R.id.iv_icon);
            iv_icon.setVisibility(View.GONE);
            iv_icon.setImageResource(icon);

            ((TextView) userView.findViewById(R.id.tv_title)).setText(StringUtil.getSpannableString(chat.title, mQuery));

            TextView subtitle = userView.findViewById(R.id.tv_subtitle);
            // The member-count subtitle is hidden when the count is 0, though its text is still
            // set.
            subtitle.setVisibility(chat.participants_count > 0 ? View.VISIBLE : View.GONE);
            subtitle.setText(ResUtil.getS(R.string.HasFewMembers, chat.participants_count));
        }
    }

    /**
     * Draws up to three user rows, putting whichever name field matched the query in view with
     * highlighting.
     */
    private void showUsers(BaseViewHolder view, final List<TLObject> users) {
        LinearLayout llItems = view.getView(R.id.ll_items);
        llItems.setOrientation(LinearLayout.VERTICAL);
        llItems.removeAllViews();
        for (int i = 0; i < users.size(); i++) {
            if (i > 2) {
                break;
            }
            final TLRPC.User user = (TLRPC.User) users.get(i);
            View userView = LayoutInflater.from(mContext).inflate(R.layout.item_search, null);

            userView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(user);
                    }
                }
            });

            llItems.addView(userView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(70)));
            AvatarUtil.loadAvatar(user, (ImageView) userView.findViewById(R.id.iv_avatar));
            ((ImageView) userView.findViewById(R.id.iv_icon)).setVisibility(View.GONE);
            TextView title = userView.findViewById(R.id.tv_title);
            TextView subtitle = userView.findViewById(R.id.tv_subtitle);

            // Supplies nick_name, which is checked as the second match source.
            UserExtend userExtend = UserUtil.getUserExtend(user);

            title.setVisibility(View.VISIBLE);
            subtitle.setVisibility(View.VISIBLE);
            // Sources are tried in order: display name, then nick_name, then username. Example:
            // query "ann", name "Bob", nick "Annie" puts "Annie" in the title and "Username:" plus
            // the username, if any, in the subtitle.
            if (StringUtil.isContainKeyword(UserObject.getUserName(user), mQuery)) {
                title.setText(StringUtil.getSpannableString(UserObject.getUserName(user), mQuery));
                if (!TextUtils.isEmpty(user.username)) {
                    subtitle.setText(StringUtil.getSpannableString(LocaleController.getString("Username", R.string.Username) + ":" + user.username, mQuery));
                } else {
                    subtitle.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(userExtend.nick_name) && StringUtil.isContainKeyword(userExtend.nick_name, mQuery)) {
                title.setText(StringUtil.getSpannableString(userExtend.nick_name, mQuery));
                if (!TextUtils.isEmpty(user.username)) {
                    subtitle.setText(StringUtil.getSpannableString(LocaleController.getString("Username", R.string.Username) + ":" + user.username, mQuery));
                } else {
                    subtitle.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(user.username) && StringUtil.isContainKeyword(user.username, mQuery)) {
                subtitle.setText(StringUtil.getSpannableString(LocaleController.getString("Username", R.string.Username) + ":" + user.username, mQuery));
                if (!TextUtils.isEmpty(UserObject.getUserName(user))) {
                    title.setText(StringUtil.getSpannableString(UserObject.getUserName(user), mQuery));
                } else {
                    title.setText(StringUtil.getSpannableString(userExtend.nick_name, mQuery));
                }
            }
        }
    }

    /**
     * Searches the moment sections for the id. If the section holds only that moment, the whole
     * section is removed; otherwise just the item is dropped. The break leaves only the inner
     * loop, so later sections are still scanned.
     */
    public void deleteMoment(long momentId) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).type == 15) {
                for (int j = 0; j < mData.get(i).items.size(); j++) {
                    if (((Moment) mData.get(i).items.get(j)).moment_id == momentId) {
                        if (mData.get(i).items.size() == 1) {
                            mData.remove(i);
                        } else {
                            mData.get(i).items.remove(j);
                        }
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Copies the new field values into the existing Moment instance instead of replacing it, so
     * closures on the drawn cards see the new data. position records the section index of the last
     * match.
     */
    public void updateMoment(Moment moment) {
        int position = -1;
        for (int i = 0, size = mData.size(); i < size; i++) {
            if (mData.get(i).type == 15) {
                for (int j = 0, length = mData.get(i).items.size(); j < length; j++) {
                    Moment temp = (Moment) mData.get(i).items.get(j);
                    if (temp.moment_id == moment.moment_id) {
                        temp.user = moment.user;
                        temp.supports = moment.supports;
                        temp.comments = moment.comments;
                        temp.medias = moment.medias;
                        temp.message = moment.message;
                        temp.time = moment.time;
                        temp.support_num = moment.support_num;
                        temp.comment_close = moment.comment_close;
                        temp.comment_num = moment.comment_num;
                        temp.collect_state = moment.collect_state;
                        temp.be_collect_num = moment.be_collect_num;
                        temp.collectId = moment.collectId;
                        temp.state = moment.state;
                        position = i;
                        break;
                    }
                }
            }
        }
        if (position != -1) {
            // Adapter layout positions include header rows, so the section index is shifted by the
            // header count. Example: 1 header and section 2 gives layout position 3.
            RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForLayoutPosition(getHeaderLayoutCount() + position);
            // When the section is off screen no holder is found and nothing is redrawn; the data
            // is already updated, so the next bind shows it.
            if(holder instanceof BaseViewHolder) {
                BaseViewHolder item = (BaseViewHolder) holder;
                showDynamics(item, mData.get(position).items);
            }
        }
    }

    /**
     * Handles the like and unlike response for one moment. An empty or unsuccessful result is
     * ignored; on success the moment is reloaded by id.
     */
    private CommonSubscriber<RespResult<BoolResponse>> getCommonLoadDynamicSubscriber(final long momentId) {
        return new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> boolResponseRespSingle) {
                if (boolResponseRespSingle.isEmpty() || !boolResponseRespSingle.get().isSuccess()) {
                    return;
                }
                DynamicUtil.loadDynamic(momentId);
            }
        };
    }

    /**
     * Requires a non-null presenter, since it is used right away. Bus events for deleted moments
     * go to deleteMoment, and loaded moments go to updateMoment.
     */
    public void setRxPresenter(RxPresenter rxPresenter) {
        this.mRxPresenter = rxPresenter;
        mRxPresenter.addRxBusSubscribe(DeleteDynamicEvent.class, o -> {
            DeleteDynamicEvent event = (DeleteDynamicEvent) o;
            deleteMoment(event.momentId);
        });
        mRxPresenter.addRxBusSubscribe(LoadDynamicEvent.class, o -> {
            LoadDynamicEvent event = (LoadDynamicEvent) o;
            updateMoment(event.moment);
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * onMoreClick gets the section type code and query for the full list. onItemClick gets the
     * row's object: a User, Chat, Message, MomentTopic or Moment depending on the section.
     */
    public interface OnItemClickListener {
        void onMoreClick(int type, String query);

        void onItemClick(TLObject item);
    }

}
