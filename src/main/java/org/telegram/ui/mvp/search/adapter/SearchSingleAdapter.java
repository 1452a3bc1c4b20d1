/*
 * Binds a mixed list of search results in a RecyclerView: moments with a photo or a video, and
 * generic rows for sticker sets, chats, users, chat messages and moment topics, each with the
 * current query highlighted. registerItemProvider sets up one provider per view type, and
 * getViewType sends each moment to type 10 (photo) or 11 (video). Both moment providers finish
 * through commonConvert, which fills the like count, text and like button. setRxPresenter supplies
 * the presenter that like clicks need and subscribes deleteMoment and updateMoment to bus events,
 * so it must be called before those features work.
 */
package org.telegram.ui.mvp.search.adapter;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import io.reactivex.Observable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.telegram.base.BaseAdapter;
import org.telegram.base.RxPresenter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.DeleteDynamicEvent;
import org.telegram.entity.eventbus.DynamicLikeEvent;
import org.telegram.entity.eventbus.LoadDynamicEvent;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.MomentTopic;
import org.telegram.entity.response.UserExtend;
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
import org.telegram.myUtil.StickerUtil;
import org.telegram.myUtil.StringUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.api.BaseApi;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Cells.VideoCell;
import org.telegram.ui.Components.RoundImageDrawable;
import org.telegram.ui.Components.ScaleFragment;

public class SearchSingleAdapter extends BaseAdapter<TLObject> {

    /**
     * Keyword highlighted by every binder; it starts empty and is only replaced through setQuery.
     */
    private String mQuery = "";
    /**
     * Stays null until setRxPresenter runs; while null, like clicks are ignored.
     */
    private RxPresenter mRxPresenter;

    @Override
    public void registerItemProvider() {
        // Photo moment layout. Its type key 10 must match the value getViewType returns for
        // moments whose first media is not a document.
        mProviderDelegate.registerProvider(new SimpleItemProvider<Moment>(10, R.layout.item_user_detail_dynamic_3_photo) {
            @Override
            public void convert(BaseViewHolder helper, Moment data, int position) {
                ScaleFragment scaleFragment = helper.getView(R.id.scale_fragment);
                ImageView ivMedia = helper.getView(R.id.iv_media);
                // Every size with both dimensions non-zero overwrites the ratio, so the last such
                // size decides it. For example, w=600 and h=800 is portrait and gives 0.75, while
                // 800x600 or a square gives 1. If every size has a zero side, no ratio is set in
                // this call.
                for (TLRPC.PhotoSize photoSize : data.medias.get(0).photo.sizes) {
                    if (photoSize.h == 0 || photoSize.w == 0) {
                        continue;
                    }
                    if (photoSize.h > photoSize.w) {
                        scaleFragment.setWidthRatioHeight((float) photoSize.w / photoSize.h);
                    } else {
                        scaleFragment.setWidthRatioHeight(1f);
                    }
                }
                ivMedia.setBackground(new ColorDrawable(ResUtil.getC(R.color.cl_f9)));

                BackupImageViewUtil.setImage(helper.getView(R.id.iv_media), data.medias.get(0).photo, 180);
                // BaseViewHolder.setGone(id, visible) shows the view when the flag is true. Here
                // the type badge is hidden, and the photo count appears only for moments with more
                // than one media item.
                helper.setGone(R.id.iv_type, false);
                helper.setGone(R.id.llPhotoNum, data.medias.size() > 1);
                helper.setText(R.id.tvPhotoNum, data.medias.size() + ResUtil.getS(R.string.Paper));
                commonConvert(helper, data, position);
            }
        });
        // Video moment layout, keyed by type 11, which getViewType picks when the first media is a
        // TL_messageMediaDocument.
        mProviderDelegate.registerProvider(new SimpleItemProvider<Moment>(11, R.layout.item_user_detail_dynamic_3_video) {
            @Override
            public void convert(BaseViewHolder helper, Moment data, int position) {
                ScaleFragment scaleFragment = helper.getView(R.id.scale_fragment);
                TLRPC.MessageMedia messageMedia = data.medias.get(0);
                if (messageMedia instanceof TLRPC.TL_messageMediaDocument) {
                    TLRPC.Document document = messageMedia.document;
                    int size = document.attributes.size();

                    for (int a = 0; a < size; a++) {
                        TLRPC.DocumentAttribute attribute = document.attributes.get(a);
                        if (attribute instanceof TLRPC.TL_documentAttributeVideo) {
                            // The width-to-height ratio is capped at 1. A 720x1280 video gives
                            // 0.5625, while a 1280x720 video (1.78) is clamped to 1, so wide
                            // videos show square. If several video attributes exist, the last one
                            // wins.
                            scaleFragment.setWidthRatioHeight(Math.min(1.0f, (float) attribute.w / (float) attribute.h));
                        }
                    }
                }
                VideoCell videoCell = helper.getView(R.id.iv_media);
                videoCell.setMediaItem(data.medias.get(0));
                commonConvert(helper, data, position);
            }
        });

        // Generic search row. Checks run in order: sticker set, chat, user, message, topic. An
        // object matching none of them leaves the row's views as they were.
        mProviderDelegate.registerProvider(new SimpleItemProvider<TLObject>(-255, R.layout.item_search) {
            @Override
            public void convert(BaseViewHolder helper, TLObject data, int position) {
                if (data instanceof TLRPC.StickerSetCovered) {
                    showSticker(helper, (TLRPC.StickerSetCovered) data);
                } else if (data instanceof TLRPC.Chat) {
                    showChat(helper, (TLRPC.Chat) data);
                } else if (data instanceof TLRPC.User) {
                    showUser(helper, (TLRPC.User) data);
                } else if (data instanceof TLRPC.Message) {
                    showChatRecord(helper, (TLRPC.Message) data);
                } else if (data instanceof MomentTopic) {
                    showTopic(helper, (MomentTopic) data);
                }
            }
        });
    }

    /**
     * Shared by both moment providers and by updateMoment; it rebinds only the like count, text
     * and like icon, not the media, and never reads position.
     */
    private void commonConvert(BaseViewHolder helper, Moment data, int position) {
        // strip all whitespace from the moment text
        Pattern p = Pattern.compile("\t|\r|\n|\\s*");
        Matcher m = p.matcher(data.message);
        // For example, "see you\n soon" becomes "seeyousoon" before highlighting. This means a
        // query containing spaces is matched against space-free text.
        String content = m.replaceAll("");

        helper.setText(R.id.tv_like_count, data.support_num + "")
                .setText(R.id.tv_content, StringUtil.getSpannableString(content, mQuery))
                .setGone(R.id.tv_content, !StringUtils.isSpace(content))
                .setImageResource(R.id.iv_like, UserUtil.alreadyLike(data.supports) ? R.drawable.btn_praise_sel : R.drawable.ic_heart);
        // The like state is read from data.supports at click time, not at bind time.
        helper.getView(R.id.ll_like_count).setOnClickListener(v -> {
            if (mRxPresenter == null) {
                return;
            }
            // A moment already liked by the user sends cancelLikeMoment; otherwise likeMoment.
            Observable<RespResult<BoolResponse>> observable = UserUtil.alreadyLike(data.supports) ? BufferRequest.instance().create(BaseApi.class).cancelLikeMoment(data.moment_id) : BufferRequest.instance().create(BaseApi.class).likeMoment(data.moment_id);
            // The event carries the new state and is posted before the request finishes, so
            // listeners update immediately whatever the server answers.
            RxBus.getDefault().post(new DynamicLikeEvent(!UserUtil.alreadyLike(data.supports)));
            mRxPresenter.addHttpSubscribe(observable, getCommonLoadDynamicSubscriber(data.moment_id));
        });
    }

    /**
     * Only the first Moment with a matching id is removed. Items of other types are skipped, and
     * an unknown id changes nothing.
     */
    public void deleteMoment(long id) {
        for (int a = 0; a < mData.size(); a++) {
            if (mData.get(a) instanceof Moment && ((Moment) mData.get(a)).moment_id == id) {
                remove(a);
                break;
            }
        }
    }

    /**
     * Copies fields into the existing list item instead of replacing it, so code that already
     * holds that Moment sees the new values.
     */
    public void updateMoment(Moment moment) {
        int index = -1;
        for (int a = 0; a < mData.size(); a++) {
            if (!(mData.get(a) instanceof Moment)) {
                continue;
            }
            Moment item1 = (Moment) mData.get(a);
            if (item1.moment_id == moment.moment_id) {
                item1.user = moment.user;
                item1.supports = moment.supports;
                item1.comments = moment.comments;
                item1.medias = moment.medias;
                item1.message = moment.message;
                item1.time = moment.time;
                item1.support_num = moment.support_num;
                item1.comment_close = moment.comment_close;
                item1.comment_num = moment.comment_num;
                item1.collect_state = moment.collect_state;
                item1.be_collect_num = moment.be_collect_num;
                item1.collectId = moment.collectId;
                item1.state = moment.state;
                index = a;
                break;
            }
        }
        if (index != -1) {
            // The data index is offset by the header count to get the layout position. If that row
            // is off screen no holder is found and only the data changes; the next bind shows it.
            RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForLayoutPosition(getHeaderLayoutCount() + index);
            if (viewHolder instanceof BaseViewHolder) {
                // The rebound click listener refers to the incoming moment object rather than the
                // list item.
                commonConvert((BaseViewHolder) viewHolder, moment, index - getHeaderLayoutCount());
            }
        }
    }

    /**
     * Handles only onNext. On a non-empty result that reports success, it asks DynamicUtil to
     * reload the moment by id; other outcomes are dropped.
     */
    private CommonSubscriber<RespResult<BoolResponse>> getCommonLoadDynamicSubscriber(long momentId) {
        return new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> moments) {
                if (!moments.isEmpty() && moments.get().isSuccess()) {
                    DynamicUtil.loadDynamic(momentId);
                }
            }
        };
    }

    /**
     * Bus subscriptions go through the given presenter, so they follow its lifetime. Delete events
     * route to deleteMoment and load events to updateMoment.
     */
    public void setRxPresenter(RxPresenter rxPresenter) {
        mRxPresenter = rxPresenter;
        rxPresenter.addRxBusSubscribe(DeleteDynamicEvent.class, o -> deleteMoment(((DeleteDynamicEvent) o).momentId));
        rxPresenter.addRxBusSubscribe(LoadDynamicEvent.class, o -> updateMoment(((LoadDynamicEvent) o).moment));
    }

    @Override
    protected int getViewType(TLObject tlObject) {
        int viewType;
        if (tlObject instanceof Moment) {
            viewType = ((Moment) tlObject).medias.get(0) instanceof TLRPC.TL_messageMediaDocument ? 11 : 10;
        } else {
            viewType = super.getViewType(tlObject);
        }
        return viewType;
    }

    /**
     * A topic "travel" is shown as "#travel#" with the query highlighted. The subtitle is the
     * topic count followed by a localized label, and the row uses a fixed topic icon with 4dp
     * rounded corners.
     */
    private void showTopic(BaseViewHolder helper, MomentTopic data) {
        ((ImageView) helper.getView(R.id.iv_avatar)).setImageDrawable(new RoundImageDrawable(R.drawable.topic, SizeUtils.dp2px(4)));
        ((ImageView) helper.getView(R.id.iv_icon)).setVisibility(View.GONE);
        ((TextView) helper.getView(R.id.tv_title)).setText(StringUtil.getSpannableString("#" + data.topic_conversation + "#", mQuery));
        ((TextView) helper.getView(R.id.tv_subtitle)).setText(data.count + " " + LocaleController.getString("FewDynamics", R.string.FewDynamics));
    }

    private void showChatRecord(BaseViewHolder helper, TLRPC.Message message) {
        ImageView imageView = helper.getView(R.id.iv_avatar);
        ImageView ivType = helper.getView(R.id.iv_icon);
        ivType.setVisibility(View.GONE);
        TextView tvTitle = helper.getView(R.id.tv_title);
        // lower 32 bits hold the user/chat id, upper 32 bits the encrypted chat id
        long dialog_id = MessageObject.getDialogId(message);
        int lower_part = (int) dialog_id;
        int higher_part = (int) (dialog_id >> 32);
        // Positive lower part means a user and negative means a chat whose id is the negated
        // value. Zero means a secret chat, looked up by the upper part and shown as its partner
        // user.
        if (lower_part != 0) {
            if (lower_part > 0) {
                TLRPC.User user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(lower_part);
                // When a lookup returns null, the avatar and title are not set, so a recycled row
                // keeps its earlier values.
                if (user != null) {
                    AvatarUtil.loadAvatar(user, imageView);
                    tvTitle.setText(UserObject.getUserName(user));
                }
            } else {
                TLRPC.Chat chat = MessagesController.getInstance(UserConfig.selectedAccount).getChat(-lower_part);
                if (chat != null) {
                    AvatarUtil.loadAvatar(chat, imageView);
                    tvTitle.setText(chat.title);
                }
            }
        } else {
            TLRPC.EncryptedChat encryptedChat = MessagesController.getInstance(UserConfig.selectedAccount).getEncryptedChat(higher_part);
            if (encryptedChat != null) {
                TLRPC.User user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(encryptedChat.user_id);
                if (user != null) {
                    AvatarUtil.loadAvatar(user, imageView);
                    tvTitle.setText(UserObject.getUserName(user));
                }
            }
        }
        TextView tvSubtitle = helper.getView(R.id.tv_subtitle);
        TextView tvDate = helper.getView(R.id.tv_date);
        // A messagesCount parameter above 1 marks an aggregated hit. It shows a generic label and
        // clears the date; otherwise the message text is highlighted and its date shown.
        if (message.params != null && message.params.get("messagesCount") != null && Integer.valueOf(message.params.get("messagesCount")) > 1) {
            tvSubtitle.setText(LocaleController.getString("FewChatRecords", R.string.FewChatRecords));
            tvDate.setText("");
        } else {
            tvSubtitle.setText(StringUtil.getSpannableString(message.message, mQuery));
            tvDate.setText(LocaleController.stringForMessageListDate(message.date));
        }
    }

    private void showUser(BaseViewHolder helper, TLRPC.User data) {
        ImageView imageView = helper.getView(R.id.iv_avatar);
        AvatarUtil.loadAvatar(data, imageView);
        ImageView ivType = helper.getView(R.id.iv_icon);
        ivType.setVisibility(View.GONE);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvSubtitle = helper.getView(R.id.tv_subtitle);
        UserExtend extend = UserUtil.getUserExtend(data);
        tvTitle.setVisibility(View.VISIBLE);
        tvSubtitle.setVisibility(View.VISIBLE);
        // Fields are tried in a fixed order: display name, then extended nick_name, then username.
        // The first one containing the query becomes the highlighted title, or the subtitle for a
        // username match. If none matches, neither text is set in this call, though both are made
        // visible.
        if (StringUtil.isContainKeyword(UserObject.getUserName(data), mQuery)) {
            tvTitle.setText(StringUtil.getSpannableString(UserObject.getUserName(data), mQuery));
            if (!TextUtils.isEmpty(data.username)) {
                // The subtitle shows "Username:" plus the handle and is hidden when the user has
                // no username.
                tvSubtitle.setText(StringUtil.getSpannableString(LocaleController.getString("Username", R.string.Username) + ":" + data.username, mQuery));
            } else {
                tvSubtitle.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(extend.nick_name) && StringUtil.isContainKeyword(extend.nick_name, mQuery)) {
            tvTitle.setText(StringUtil.getSpannableString(extend.nick_name, mQuery));
            if (!TextUtils.isEmpty(data.username)) {
                tvSubtitle.setText(StringUtil.getSpannableString(LocaleController.getString("Username", R.string.Username) + ":" + data.username, mQuery));
            } else {
                tvSubtitle.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(data.username) && StringUtil.isContainKeyword(data.username, mQuery)) {
            tvSubtitle.setText(StringUtil.getSpannableString(LocaleController.getString("Username", R.string.Username) + ":" + data.username, mQuery));
            // On a username match, the title falls back to nick_name when the display name is
            // empty.
            if (!TextUtils.isEmpty(UserObject.getUserName(data))) {
                tvTitle.setText(StringUtil.getSpannableString(UserObject.getUserName(data), mQuery));
            } else {
                tvTitle.setText(StringUtil.getSpannableString(extend.nick_name, mQuery));
            }
        }
    }

    private void showChat(BaseViewHolder helper, TLRPC.Chat data) {
        AvatarUtil.loadAvatar(data, (ImageView) helper.getView(R.id.iv_avatar));
        // Groups use one icon when the current user is the creator and another otherwise;
        // non-group chats use the broadcast icon.
        helper.setImageResource(R.id.iv_icon, ChatObject.isGroup(data) ? data.creator ? R.drawable.list_my_group : R.drawable.list_group : R.drawable.list_broadcast)
                .setText(R.id.tv_title, StringUtil.getSpannableString(data.title, mQuery))
                .setGone(R.id.tv_subtitle, data.participants_count > 0)
                .setText(R.id.tv_subtitle, ResUtil.getS(R.string.HasFewMembers, data.participants_count));
    }

    private void showSticker(BaseViewHolder helper, TLRPC.StickerSetCovered data) {
        // The cover image loads only when at least one cover exists; otherwise riv_avatar is left
        // untouched.
        if (data.covers != null && !data.covers.isEmpty()) {
            StickerUtil.loadSticker(data.covers.get(0), (ImageView) helper.getView(R.id.riv_avatar));
        }
        helper.setGone(R.id.iv_icon, false)
                .setText(R.id.tv_title, StringUtil.getSpannableString(data.set.title, mQuery))
                .setText(R.id.tv_subtitle, StringUtil.getSpannableString(data.set.short_name, mQuery));
    }

    /**
     * Only assigns the field; rows already bound keep their old highlighting until they are bound
     * again.
     */
    public void setQuery(String mQuery) {
        this.mQuery = mQuery;
    }
}
