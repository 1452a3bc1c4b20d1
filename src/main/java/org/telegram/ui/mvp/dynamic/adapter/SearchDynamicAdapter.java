/*
 * Binds mixed search results into one RecyclerView through a provider delegate. Moments render as
 * photo or video cards, and users, chats, messages, sticker sets and topics share one generic
 * search row. The query passed to setQuery is highlighted in titles and content, and moment text
 * whose match falls inside the ellipsized tail is re-cut after layout. Once setRxPresenter has
 * been called, like taps send like or cancel requests through the presenter, and a successful
 * response triggers a reload. RxBus delete and load events then remove or refresh the matching
 * moment in place; before that call, like taps do nothing.
 */
package org.telegram.ui.mvp.dynamic.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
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
import org.telegram.messenger.AccountInstance;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.ImageLocation;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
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
import org.telegram.ui.Components.AvatarDrawable;
import org.telegram.ui.Components.BackupImageView;
import org.telegram.ui.Components.ScaleFragment;

/**
 *
 * @desc 代理模式多布局
 */
public class SearchDynamicAdapter extends BaseAdapter<Moment> {

    /**
     * View types for moment cards; the generic search row registered below uses type -255.
     */
    private static final int TYPE_PHOTO = 10;
    private static final int TYPE_VIDEO = 11;

    /**
     * Null until setRxPresenter runs, and the like click handler returns early while it is null.
     */
    private RxPresenter mRxPresenter;
    /**
     * Starts empty until setQuery is called; read by every highlight call and by the ellipsis
     * re-cut check.
     */
    private String mQuery = "";

    /**
     * Decides by the first media only: a TL_messageMediaDocument gives TYPE_VIDEO and anything
     * else gives TYPE_PHOTO, so medias must hold at least one entry.
     */
    @Override
    protected int getViewType(Moment object) {
        if (object instanceof Moment) {
            Moment moments = object;
            if (moments.medias.get(0) instanceof TLRPC.TL_messageMediaDocument) {
                return TYPE_VIDEO;
            }
            return TYPE_PHOTO;
        } else {
            return super.getViewType(object);
        }
    }


    /**
     * Registers three providers: the photo card, the video card and the generic search row, each
     * keyed by the view type it renders.
     */
    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new SimpleItemProvider<Moment>(TYPE_PHOTO, R.layout.item_recommend_dynamic_2_photo) {
            @Override
            public void convert(BaseViewHolder helper, Moment item, int position) {
                ScaleFragment scaleFragment = helper.getView(R.id.scale_fragment);
                List<TLRPC.PhotoSize> photoSizes = item.medias.get(0).photo.sizes;
                // Every size with both dimensions set overwrites the ratio, so the last valid size
                // wins; 600x800 gives 0.75, while 800x600 or a square gives 1.
                for (TLRPC.PhotoSize photoSize : photoSizes) {
                    int height = photoSize.h;
                    int width = photoSize.w;
                    // Skips sizes without dimensions, which would otherwise give an infinite or
                    // NaN ratio.
                    if (height == 0 || width == 0) {
                        continue;
                    }
                    if (height > width) {
                        scaleFragment.setWidthRatioHeight((float) width / height);
                    } else {
                        scaleFragment.setWidthRatioHeight(1f);
                    }
                }
                BackupImageViewUtil.setImage(helper.getView(R.id.iv_media), item.medias.get(0).photo, 124);
                // setGone with false hides the type badge on photo cards.
                helper.setGone(R.id.iv_type, false);
                // The photo count badge is shown only when the moment has more than one media, and
                // its text is the count followed by a localized suffix.
                helper.setGone(R.id.llPhotoNum, item.medias.size() > 1);
                helper.setText(R.id.tvPhotoNum, item.medias.size() + ResUtil.getS(R.string.Paper));
                commonConvert(helper, item, position);
            }
        });

        mProviderDelegate.registerProvider(new SimpleItemProvider<Moment>(TYPE_VIDEO, R.layout.item_recommend_dynamic_2_video) {
            @Override
            public void convert(BaseViewHolder helper, Moment item, int position) {
                ScaleFragment scaleFragment = helper.getView(R.id.scale_fragment);
                TLRPC.MessageMedia messageMedia = item.medias.get(0);
                if (messageMedia instanceof TLRPC.TL_messageMediaDocument) {
                    TLRPC.Document document = messageMedia.document;
                    // The last video attribute found sets the ratio, capped at 1; 720x1280 gives
                    // 0.5625, and a landscape 1920x1080 is capped to 1.
                    int attrSize = document.attributes.size();
                    for (int i = 0; i < attrSize; i++) {
                        TLRPC.DocumentAttribute documentAttribute = document.attributes.get(i);
                        if (documentAttribute instanceof TLRPC.TL_documentAttributeVideo) {
                            scaleFragment.setWidthRatioHeight(Math.min(1f, Float.valueOf(documentAttribute.w) / documentAttribute.h));
                        }
                    }
                }
                // On video cards iv_media is a VideoCell and is given the whole first media item.
                VideoCell cell = helper.getView(R.id.iv_media);
                cell.setMediaItem(item.medias.get(0));
                commonConvert(helper, item, position);
            }
        });

        // Dispatches on the item's runtime class; an item matching none of these branches is left
        // unbound, so the row keeps whatever it showed before.
        mProviderDelegate.registerProvider(new SimpleItemProvider<TLObject>(-255, R.layout.item_search) {

            @Override
            public void convert(BaseViewHolder helper, TLObject item, int position) {
                if (item instanceof TLRPC.StickerSetCovered) {
                    showSticker(helper, (TLRPC.StickerSetCovered) item);
                } else if (item instanceof TLRPC.Chat) {
                    showChat(helper, (TLRPC.Chat) item);
                } else if (item instanceof TLRPC.User) {
                    showUser(helper, (TLRPC.User) item);
                } else if (item instanceof TLRPC.Message) {
                    showChatRecord(helper, (TLRPC.Message) item);
                } else if (item instanceof MomentTopic) {
                    showTopic(helper, (MomentTopic) item);
                }
            }
        });
    }

    /**
     * Touches only the like count and heart icon, so a refreshed moment updates on screen without
     * rebinding the whole card.
     */
    private void payloadUpdate(BaseViewHolder helper, Moment item, int position) {
        boolean isAlreadyLike = UserUtil.alreadyLike(item.supports);
        helper.setText(R.id.tv_like_count, item.support_num + "")
                .setImageResource(R.id.iv_like, isAlreadyLike ? R.drawable.btn_praise_sel : R.drawable.ic_search_heart);
    }

    /**
     * Shared binding for photo and video cards: text, name, avatar, like state and the like click
     * handler.
     */
    private void commonConvert(BaseViewHolder helper, Moment item, int position) {
        String content = item.message;

        // Removes tabs, line breaks and all other whitespace, so "a b\nc" becomes "abc" before
        // display and matching.
        Pattern p = Pattern.compile("\t|\r|\n|\\s*");
        Matcher m = p.matcher(content);
        content = m.replaceAll("");

        // Content is visible only when non-blank after stripping; the name is routed to the
        // adapter's child click listener.
        helper.setText(R.id.tv_like_count, item.support_num + "")
                .setText(R.id.tv_content, StringUtil.getSpannableString(content, mQuery))
                .setGone(R.id.tv_content, !(StringUtils.isSpace(content)))
                .setText(R.id.tvName, item.user.first_name)
                .addOnClickListener(R.id.tvName)
                .setImageResource(R.id.iv_like, UserUtil.alreadyLike(item.supports) ? R.drawable.btn_praise_sel : R.drawable.ic_search_heart);
        // Effectively final copy so the posted Runnable can read the stripped text.
        String finalContent = content;
        // The re-cut runs only when the stripped content contains the query, checked
        // case-sensitively here even though the later regex ignores case.
        if (!StringUtils.isSpace(content) && content.contains(mQuery)) {
            TextView tvContent = helper.getView(R.id.tv_content);
            // Posted so it runs after layout, when getLayout and the ellipsis counts exist; before
            // that the layout is null and the block is skipped.
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    if (tvContent != null && tvContent.getLayout() != null) {
                        // Despite its name, lineCount holds how many characters the last visible
                        // line ellipsizes, and 0 means nothing was cut.
                        int lineCount = tvContent.getLayout().getEllipsisCount(tvContent.getLineCount() - 1);

                        if (lineCount > 0) {
                            // Case-insensitive search for the query as literal text, so regex
                            // characters in it are not interpreted.
                            Pattern compile = Pattern.compile("(?i)" + Pattern.quote(mQuery));
                            Matcher matcher = compile.matcher(finalContent);
                            if (matcher.find()) {
                                int index = matcher.end();

                                // keyword lies in the ellipsized tail: show the text from around the match instead
                                if (index > finalContent.length() - lineCount) {

                                    // Keeps up to 20 characters after the match end, fewer if the
                                    // text ends sooner.
                                    int lastCount = 20;
                                    if (finalContent.length() - index <= 20) {
                                        lastCount = finalContent.length() - index;
                                    }

                                    // Example: length 100 with 30 ellipsized characters treats 70
                                    // as visible; a match ending at 80 keeps lastCount 20, so the
                                    // text becomes "..." plus content from index 80 - 70 + 20 =
                                    // 30.
                                    String ellipsize = "..." + finalContent.substring(index - (finalContent.length() - lineCount) + lastCount);
                                    tvContent.setText(StringUtil.getSpannableString(ellipsize, mQuery));
                                }
                            }
                        }
                    }
                    // Runs on every posted pass, whether or not the text was re-cut above.
                    StringUtil.setTextViewHighlight(tvContent, finalContent, mQuery);
                }
            });
        }
        BackupImageViewUtil.setUserImage(helper.getView(R.id.iv_avatar), item.user, 14);
        // The listener is replaced on each bind so the lambda captures the item currently shown in
        // this row.
        helper.getView(R.id.ll_like_count)
                .setOnClickListener(v -> {
                    if (mRxPresenter == null) {
                        return;
                    }
                    // Like state is read at click time, so each tap chooses between the cancel and
                    // like requests based on the current supports list.
                    boolean isAlreadyLike = UserUtil.alreadyLike(item.supports);

                    Observable responseObservable;
                    if (isAlreadyLike) {
                        responseObservable = BufferRequest.instance().create(BaseApi.class).cancelLikeMoment(item.moment_id);
                    } else {
                        responseObservable = BufferRequest.instance().create(BaseApi.class).likeMoment(item.moment_id);
                    }
                    // The event carries the new like state and is posted before the server
                    // responds.
                    RxBus.getDefault().post(new DynamicLikeEvent(!isAlreadyLike));
                    // The presenter owns the subscription; a successful result leads to a reload
                    // handled by updateMoment.
                    mRxPresenter.addHttpSubscribe(responseObservable, getCommonLoadDynamicSubscriber(item.moment_id));
                });


    }

    /**
     * Linear scan that removes only the first moment with this id; an unknown id leaves the list
     * unchanged.
     */
    public void deleteMoment(long momentId) {
        int indexFor = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) instanceof Moment) {
                Moment moment = mData.get(i);
                if (moment.moment_id == momentId) {
                    indexFor = i;
                    break;
                }
            }
        }
        if (indexFor != -1) {
            // remove takes the data index and applies the header offset when notifying the list.
            remove(indexFor);
        }
    }

    /**
     * Copies fields into the existing object instead of replacing it, so mData and any bound
     * holder keep the same reference; only the first moment with a matching id is updated.
     */
    public void updateMoment(Moment activeMoment) {
        int indexFor = -1;
        for (int i = 0; i < mData.size(); i++) {
            Moment momentData = mData.get(i);
            if (momentData.moment_id != activeMoment.moment_id) {
                continue;
            }
            indexFor = i;

            momentData.user = activeMoment.user;
            momentData.supports = activeMoment.supports;
            momentData.comments = activeMoment.comments;
            momentData.medias = activeMoment.medias;
            momentData.message = activeMoment.message;
            momentData.time = activeMoment.time;
            momentData.support_num = activeMoment.support_num;
            momentData.comment_close = activeMoment.comment_close;
            momentData.comment_num = activeMoment.comment_num;
            momentData.collect_state = activeMoment.collect_state;
            momentData.be_collect_num = activeMoment.be_collect_num;
            momentData.collectId = activeMoment.collectId;
            momentData.state = activeMoment.state;
            break;
        }
        if (indexFor == -1) {
            return;
        }
        // Only a holder currently laid out at header count plus index is redrawn; an off-screen
        // row picks up the copied fields on its next bind.
        RecyclerView recyclerView = getRecyclerView();
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(getHeaderLayoutCount() + indexFor);
        if (holder instanceof BaseViewHolder) {
            payloadUpdate((BaseViewHolder) holder, activeMoment, indexFor - getHeaderLayoutCount());
        }
    }

    private CommonSubscriber<RespResult<BoolResponse>> getCommonLoadDynamicSubscriber(long moment_id) {
        return new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> result) {
                // The moment is reloaded when the result is non-empty and reports success. The
                // reload is expected to arrive as a LoadDynamicEvent handled by updateMoment.
                if (!result.isEmpty() && result.get().isSuccess()) {
                    DynamicUtil.loadDynamic(moment_id);
                }
            }
        };
    }

    /**
     * Stores the presenter and subscribes, through it, to delete events that remove a moment and
     * load events that refresh one.
     */
    public void setRxPresenter(RxPresenter rxPresenter) {
        mRxPresenter = rxPresenter;
        mRxPresenter.addRxBusSubscribe(DeleteDynamicEvent.class, o -> {
            DeleteDynamicEvent deleteDynamicEvent = (DeleteDynamicEvent) o;
            deleteMoment(deleteDynamicEvent.momentId);
        });
        mRxPresenter.addRxBusSubscribe(LoadDynamicEvent.class, o -> {
            LoadDynamicEvent loadDynamicEvent = (LoadDynamicEvent) o;
            updateMoment(loadDynamicEvent.moment);
        });

    }

    /**
     * Topic rows use a fixed rounded icon; a topic "food" with count 12 shows "#food#" with the
     * query highlighted and "12" followed by the localized label.
     */
    private void showTopic(BaseViewHolder helper, MomentTopic item) {
        BackupImageView imageView = helper.getView(R.id.biv_avatar);
        imageView.setRoundRadius(AndroidUtilities.dp(4f));
        imageView.setImage(null, "50_50", mContext.getResources().getDrawable(R.drawable.topic), null);
        ImageView imageViewType = helper.getView(R.id.iv_icon);
        imageViewType.setVisibility(View.GONE);
        TextView tvTitle = helper.getView(R.id.tv_title);
        tvTitle.setText(StringUtil.getSpannableString("#" + item.topic_conversation + "#", mQuery));

        TextView tvSubTitle = helper.getView(R.id.tv_subtitle);
        tvSubTitle.setText(item.count + " " + LocaleController.getString("FewDynamics", R.string.FewDynamics));
    }

    /**
     * Resolves the dialog from the message: the low 32 bits hold a user id when positive or a
     * negated chat id when negative, and zero means the high 32 bits hold an encrypted chat id.
     */
    private void showChatRecord(BaseViewHolder helper, TLRPC.Message item) {
        BackupImageView imageView = helper.getView(R.id.biv_avatar);
        imageView.setRoundRadius(AndroidUtilities.dp(4f));
        AvatarDrawable avatarDrawable = new AvatarDrawable();
        avatarDrawable.setRoundRadius(AndroidUtilities.dp(4f));
        ImageView imageViewType = helper.getView(R.id.iv_icon);
        imageViewType.setVisibility(View.GONE);

        TextView tvTitle = helper.getView(R.id.tv_title);
        long dialog_id = MessageObject.getDialogId(item);
        int lower_id = (int) dialog_id;
        int high_id = (int) (dialog_id >> 32);
        // Title and avatar are set only when the user or chat is found in the cache; otherwise
        // they stay as the row last showed them.
        if (lower_id != 0) {
            if (lower_id > 0) {
                TLRPC.User user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(lower_id);
                if (user != null) {
                    avatarDrawable.setInfo(user);
                    imageView.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable, null);
                    tvTitle.setText(UserObject.getUserName(user));
                }
            } else {
                TLRPC.Chat chat = MessagesController.getInstance(UserConfig.selectedAccount).getChat(-lower_id);
                if (chat != null) {
                    avatarDrawable.setInfo(chat);
                    imageView.setImage(ImageLocation.getForChat(chat, false), "50_50", avatarDrawable, null);
                    tvTitle.setText(chat.title);
                }
            }
        } else {
            TLRPC.EncryptedChat chat = MessagesController.getInstance(UserConfig.selectedAccount).getEncryptedChat(high_id);
            if (chat != null) {
                TLRPC.User user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(chat.user_id);
                if (user != null) {
                    avatarDrawable.setInfo(user);
                    imageView.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable, null);
                    tvTitle.setText(UserObject.getUserName(user));
                }
            }
        }
        TextView tvSubtitle = helper.getView(R.id.tv_subtitle);
        TextView tvTime = helper.getView(R.id.tv_date);
        // A messagesCount parameter above 1 shows a grouped-records label with no date; otherwise
        // the message text is highlighted and its date shown.
        if (item.params != null && item.params.get("messagesCount") != null && Integer.valueOf(item.params.get("messagesCount")) > 1) {
            tvSubtitle.setText(LocaleController.getString("FewChatRecords", R.string.FewChatRecords));
            tvTime.setText("");
        } else {
            tvSubtitle.setText(StringUtil.getSpannableString(item.message, mQuery));
            tvTime.setText(LocaleController.stringForMessageListDate(item.date));
        }
    }

    private void showUser(BaseViewHolder helper, TLRPC.User item) {
        BackupImageView imageView = helper.getView(R.id.biv_avatar);
        imageView.setRoundRadius(AndroidUtilities.dp(4f));
        AvatarDrawable avatarDrawable = new AvatarDrawable();
        avatarDrawable.setRoundRadius(AndroidUtilities.dp(4f));
        avatarDrawable.setInfo(item);
        imageView.setImage(ImageLocation.getForUser(item, false), "50_50", avatarDrawable, null);
        ImageView imageViewType = helper.getView(R.id.iv_icon);
        imageViewType.setVisibility(View.GONE);

        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvSubTitle = helper.getView(R.id.tv_subtitle);

        UserExtend userExtend = UserUtil.getUserExtend(item);

        // Both views are made visible again because the branches below may hide the subtitle.
        tvTitle.setVisibility(View.VISIBLE);
        tvSubTitle.setVisibility(View.VISIBLE);
        // Matching is tried in order: display name, then nickname, then login username. The first
        // field that matches becomes the highlighted title. If none match, the display name is
        // the title.
        if (StringUtil.isContainKeyword(UserObject.getUserName(item), mQuery)) { //用户名搜索
            tvTitle.setText(StringUtil.getSpannableString(UserObject.getUserName(item), mQuery));
            if (!TextUtils.isEmpty(item.username)) {
                tvSubTitle.setText(StringUtil.getSpannableString(LocaleController.getString("Username", R.string.Username) + ":" + item.username, mQuery));
            } else {
                tvSubTitle.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(userExtend.nick_name) && StringUtil.isContainKeyword(userExtend.nick_name, mQuery)) {  //昵称搜索
            tvTitle.setText(StringUtil.getSpannableString(userExtend.nick_name, mQuery));
            if (!TextUtils.isEmpty(item.username)) {
                tvSubTitle.setText(StringUtil.getSpannableString(LocaleController.getString("Username", R.string.Username) + ":" + item.username, mQuery));
            } else {
                tvSubTitle.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(item.username) && StringUtil.isContainKeyword(item.username, mQuery)) {  //登录名搜索
            tvSubTitle.setText(StringUtil.getSpannableString(LocaleController.getString("Username", R.string.Username) + ":" + item.username, mQuery));
            if (!TextUtils.isEmpty(UserObject.getUserName(item))) {
                tvTitle.setText(StringUtil.getSpannableString(UserObject.getUserName(item), mQuery));
            } else {
                tvTitle.setText(StringUtil.getSpannableString(userExtend.nick_name, mQuery));
            }
        } else {
            tvTitle.setText(StringUtil.getSpannableString(UserObject.getUserName(item), mQuery));
            if (!TextUtils.isEmpty(item.username)) {
                tvSubTitle.setText(StringUtil.getSpannableString(LocaleController.getString("Username", R.string.Username) + ":" + item.username, mQuery));
            } else {
                tvSubTitle.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The type icon distinguishes groups this account created, other groups and non-group chats.
     */
    private void showChat(BaseViewHolder helper, TLRPC.Chat item) {
        BackupImageView imageView = helper.getView(R.id.biv_avatar);
        imageView.setRoundRadius(AndroidUtilities.dp(4f));
        AvatarDrawable avatarDrawable = new AvatarDrawable();
        avatarDrawable.setRoundRadius(AndroidUtilities.dp(4f));
        avatarDrawable.setInfo(item);
        imageView.setImage(ImageLocation.getForChat(item, false), "50_50", avatarDrawable, null);
        ImageView imageViewType = helper.getView(R.id.iv_icon);
        int resId;
        if (ChatObject.isGroup(item)) {
            if (item.creator) {
                resId = R.drawable.list_my_group;
            } else {
                resId = R.drawable.list_group;
            }
        } else {
            resId = R.drawable.list_broadcast;
        }
        imageViewType.setImageResource(resId);
        TextView tvTitle = helper.getView(R.id.tv_title);
        tvTitle.setText(StringUtil.getSpannableString(item.title, mQuery));
        TextView tvSubtitle = helper.getView(R.id.tv_subtitle);
        // Member count comes from cached full info, preferring the size of the participants list
        // when present over participants_count.
        TLRPC.ChatFull chatInfo = AccountInstance.getInstance().getMessagesController().getChatFull(item.id);
        if (chatInfo != null) {
            int participants_count = chatInfo.participants_count;
            TLRPC.ChatParticipants participants = chatInfo.participants;
            if (participants != null) {
                participants_count = participants.participants.size();
            }
            tvSubtitle.setText(ResUtil.getS(R.string.HasFewMembers, participants_count));
        } else {
            // Without cached full info a storage load is requested and the subtitle is not set
            // during this bind.
            AccountInstance.getInstance().getMessagesStorage().loadChatInfo(item.id, null, true, false);
        }
    }


    /**
     * The set's own TL_photoSize thumb is used when present, otherwise the first cover document
     * with its thumb closest to size 90; with no covers the image is not set.
     */
    private void showSticker(BaseViewHolder helper, TLRPC.StickerSetCovered item) {
        BackupImageView imageView = helper.getView(R.id.biv_avatar);
        imageView.setRoundRadius(AndroidUtilities.dp(4f));
        ArrayList<TLRPC.Document> stickers = item.covers;
        if (stickers != null && !stickers.isEmpty()) {
            TLRPC.Document sticker = stickers.get(0);
            TLObject object = item.set.thumb instanceof TLRPC.TL_photoSize ? item.set.thumb : sticker;
            ImageLocation imageLocation = object instanceof TLRPC.Document ? ImageLocation.getForDocument(FileLoader.getClosestPhotoSizeWithSize(sticker.thumbs, 90), sticker) : ImageLocation.getForSticker((TLRPC.PhotoSize) object, sticker);
            // Animated cover documents load the full document, with the thumb location passed as a
            // second image location; other images load as "tgs" for Lottie thumbs and "webp"
            // otherwise.
            if (object instanceof TLRPC.Document && MessageObject.isAnimatedStickerDocument(sticker, true)) {
                imageView.setImage(ImageLocation.getForDocument(sticker), "50_50", imageLocation, null, 0, item);
            } else {
                if (imageLocation != null && imageLocation.imageType == FileLoader.IMAGE_TYPE_LOTTIE) {
                    imageView.setImage(imageLocation, "50_50", "tgs", null, item);
                } else {
                    imageView.setImage(imageLocation, "50_50", "webp", null, item);
                }
            }
        }
        ImageView imageViewType = helper.getView(R.id.iv_icon);
        imageViewType.setVisibility(View.GONE);
        TextView tvTitle = helper.getView(R.id.tv_title);
        tvTitle.setText(StringUtil.getSpannableString(item.set.title, mQuery));
        TextView tvSubtitle = helper.getView(R.id.tv_subtitle);
        tvSubtitle.setText(StringUtil.getSpannableString(item.set.short_name, mQuery));
    }

    /**
     * Only stores the query; rows already bound keep their old highlighting until they are
     * rebound.
     */
    public void setQuery(String query) {
        mQuery = query;
    }
}
