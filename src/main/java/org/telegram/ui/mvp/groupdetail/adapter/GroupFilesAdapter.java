/*
 * Binds a list of shared group content by registering one item provider per GroupFilesBean.type: 9
 * for month headers, 10 and 14 for square photo and video tiles, 11, 12 and 13 for file, link and
 * music rows that share one layout, and 15 for moment posts. All non-header rows copy the bean's
 * canShowCheck and isCheck into a checkbox. The photo and video tiles play a one-shot scale
 * animation when isAnimate is set, so a selection change can go through a payload rebind without
 * reloading the image. Moment rows need the presenter from setRxPresenter, which holds each
 * holder's RxBus subscription and the like requests.
 */
package org.telegram.ui.mvp.groupdetail.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.DynamicLikeEvent;
import org.telegram.entity.eventbus.LoadDynamicEvent;
import org.telegram.entity.item.GroupFilesBean;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.Moment;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.ImageLocation;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.browser.Browser;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.DynamicUtil;
import org.telegram.myUtil.ImageUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.StringUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.api.BaseApi;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.BackupImageView;
import org.telegram.ui.Components.CustomImageView;
import org.telegram.ui.Components.ScaleFragment;
import org.telegram.ui.PhotoViewer;
import org.telegram.ui.mvp.groupdetail.presenter.GroupFilesPresenter;

/**
 * Items are split by their type field into the providers registered below; mProviderDelegate and
 * mContext come from BaseAdapter.
 */
public class GroupFilesAdapter extends BaseAdapter<GroupFilesBean> {
    /**
     * Read only by the header provider, where a value of 15 switches the header background to the
     * action bar color.
     */
    private int mType;
    /**
     * Used without a null check when a moment row subscribes to the bus, so setRxPresenter must be
     * called before any type-15 row is bound.
     */
    private GroupFilesPresenter mPresenter;

    public void setRxPresenter(GroupFilesPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    protected int getViewType(GroupFilesBean item) {
        // The returned value must match one of the provider keys registered below (9, 10, 11, 12,
        // 13, 14 or 15), or no provider binds the item.
        return item.type;
    }

    @Override
    public void registerItemProvider() {
        //头部
        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupFilesBean>(9, R.layout.item_group_file_title) {
            @Override
            public void convert(BaseViewHolder holder, GroupFilesBean data, int position) {
                // data.date is passed straight to Date, so it must already be in milliseconds. A
                // new formatter is built on every bind from the localized pattern string.
                holder.setText(R.id.tv_date, new SimpleDateFormat(ResUtil.getS(R.string.formatterMonthYear2)).format(new Date(data.date)));
                // The count and fileDes are joined with no separator, so any spacing must already
                // be part of fileDes.
                holder.setText(R.id.tv_count, data.count + data.fileDes);
                // Only the background changes here; when mType is not 15, the layout's own
                // background stays.
                if (mType == 15) {
                    holder.setBackgroundColor(R.id.flBg, ResUtil.getC(R.color.default_action_bar));
                }
            }
        });
        //动态
        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupFilesBean>(15, R.layout.item_group_file_dynamic) {
            @Override
            public void convert(BaseViewHolder holder, GroupFilesBean data, int position) {
                MessageObject msgObj = data.messageObject;
                // Only message types 100 and 101 are bound. A moment row with any other type keeps
                // whatever a recycled holder last showed.
                if (msgObj.type == 100 || msgObj.type == 101) {
                    long momentId = 0;
                    TLRPC.User momentUser = null;
                    String momentMesssage = "";
                    if (msgObj.messageOwner.media instanceof TLRPC.TL_messageMediaMomentPhoto) {
                        TLRPC.TL_messageMediaMomentPhoto momentPhoto = (TLRPC.TL_messageMediaMomentPhoto) msgObj.messageOwner.media;
                        momentId = momentPhoto.moment_id;
                        momentUser = momentPhoto.momentUser;
                        momentMesssage = momentPhoto.momentMesssage;
                        ScaleFragment scaleFragment = holder.getView(R.id.scale_fragment);
                        // Each size with both sides non-zero overwrites the ratio, so the last
                        // such size in the list wins. Portrait sizes keep their width/height
                        // ratio, for example 600x800 gives 0.75. Square and landscape sizes are
                        // clamped to 1.
                        for (TLRPC.PhotoSize size : momentPhoto.photo.sizes) {
                            if (size.h != 0 && size.w != 0) {
                                if (size.h > size.w) {
                                    scaleFragment.setWidthRatioHeight((float) size.w / size.h);
                                } else {
                                    scaleFragment.setWidthRatioHeight(1f);
                                }
                            }
                        }
                        // Loads the moment photo into the media view, with 124 as the size
                        // argument.
                        BackupImageViewUtil.setImage((ImageView) holder.getView(R.id.iv_media), momentPhoto.photo, 124);
                    } else if (msgObj.messageOwner.media instanceof TLRPC.TL_messageMediaMomentDocument) {
                        TLRPC.TL_messageMediaMomentDocument momentDocument = (TLRPC.TL_messageMediaMomentDocument) msgObj.messageOwner.media;
                        momentUser = momentDocument.momentUser;
                        momentMesssage = momentDocument.momentMesssage;
                        momentId = momentDocument.moment_id;
                        ScaleFragment scaleFragment = holder.getView(R.id.scale_fragment);
                        TLRPC.Document video = momentDocument.document;
                        // Uses the video attribute's width/height ratio capped at 1. For example,
                        // 720x1280 gives 0.5625, while 1920x1080 gives 1.7 and is capped to 1. If
                        // there are several video attributes, the last one wins.
                        for (int i = 0, N = video.attributes.size(); i < N; i++) {
                            TLRPC.DocumentAttribute attribute = video.attributes.get(i);
                            if (attribute instanceof TLRPC.TL_documentAttributeVideo) {
                                scaleFragment.setWidthRatioHeight(Math.min(1f, (float) attribute.w / attribute.h));
                            }
                        }
                        BackupImageViewUtil.setImage((ImageView) holder.getView(R.id.iv_media), video, 124, null);
                    }
                    // setGone takes a visibility flag, so false hides the type icon and
                    // photo-count block on moment rows.
                    holder.setGone(R.id.iv_type, false);
                    holder.setGone(R.id.llPhotoNum, false);
                    BackupImageViewUtil.setUserImage((ImageView) holder.getView(R.id.iv_avatar), momentUser, 14);
                    holder.setText(R.id.tvName, momentUser.first_name)
                            .setText(R.id.tv_content, StringUtil.getSpannableString(momentMesssage, ""))
                            .setGone(R.id.tv_content, !StringUtils.isSpace(momentMesssage));
                    holder.setGone(R.id.cb_select, data.canShowCheck);
                    holder.setChecked(R.id.cb_select, data.isCheck);
                    // The like count and heart are not set here. They are filled only when a
                    // LoadDynamicEvent arrives whose moment id matches the id stored on this row.
                    DynamicUtil.loadDynamic(momentId);
                    // Copied into an effectively final local so it can be stored on the row.
                    long finalMomentId = momentId;
                    // The tag under R.id.ll_like_count marks whether this holder already
                    // registered its bus listener. It is then overwritten with the current moment
                    // id, so the listener always compares against the moment the row shows now.
                    boolean subscribed = holder.itemView.getTag(R.id.ll_like_count) != null;
                    holder.itemView.setTag(R.id.ll_like_count, finalMomentId);
                    // Each holder subscribes once. The moment id currently shown is kept on the
                    // row, so a recycled holder only shows its own moment's like count.
                    if (!subscribed) {
                        // The listener captures the holder, not the bean, and filters by the tag.
                        // Without that check, every subscribed holder would show the like count of
                        // whichever moment event arrived last.
                        mPresenter.addRxBusSubscribe(LoadDynamicEvent.class, event -> {
                            final Moment _moment = event.moment;
                            // The tag holds a boxed Long, so the event id is boxed to Long too; a
                            // Long compared with an Integer would never be equal.
                            if (Long.valueOf(_moment.moment_id).equals(holder.itemView.getTag(R.id.ll_like_count))) {
                                holder.setText(R.id.tv_like_count, "" + _moment.support_num)
                                        .setImageResource(R.id.iv_like, UserUtil.alreadyLike(_moment.supports) ? R.drawable.btn_praise_sel : R.drawable.ic_search_heart);
                                // The click listener is replaced on every matching event, so a tap
                                // always acts on the latest liked state from the most recent
                                // event.
                                holder.getView(R.id.ll_like_count).setOnClickListener(v -> {
                                    if (mPresenter == null) return;
                                    // If the current user already likes the moment, the tap sends
                                    // the cancel request; otherwise it sends the like request.
                                    Observable<RespResult<BoolResponse>> ob = UserUtil.alreadyLike(_moment.supports) ?
                                            BufferRequest.instance().create(BaseApi.class).cancelLikeMoment(_moment.moment_id)
                                            : BufferRequest.instance().create(BaseApi.class).likeMoment(_moment.moment_id);
                                    // The new liked state is posted on the bus right away, before
                                    // the request completes, so other screens can react at once.
                                    RxBus.getDefault().post(new DynamicLikeEvent(!UserUtil.alreadyLike(_moment.supports)));
                                    mPresenter.addHttpSubscribe(ob, new CommonSubscriber<RespResult<BoolResponse>>() {
                                        @Override
                                        public void onNext(RespResult<BoolResponse> boolResponseRespResult) {
                                            // On success the moment is reloaded by id, so the
                                            // count and heart refresh through the same
                                            // LoadDynamicEvent path as the first bind.
                                            DynamicUtil.loadDynamic(_moment.moment_id);
                                        }
                                    });
                                });
                            }
                        });
                    }
                }
            }

            @Override
            public void convertPayloads(BaseViewHolder holder, GroupFilesBean data, int position, List<Object> payloads) {
                // A partial rebind only updates the checkbox. The media, text and like state from
                // the last full bind stay as they are.
                holder.setGone(R.id.cb_select, data.canShowCheck);
                holder.setChecked(R.id.cb_select, data.isCheck);
            }
        });
        //图片
        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupFilesBean>(10, R.layout.item_group_files_photo) {

            @Override
            public void convert(BaseViewHolder holder, GroupFilesBean data, int position) {
                // The tile is sized to a quarter of (screen width - 30) on each side. For example,
                // 1080 px gives (1080 - 30) / 4 = 262 px.
                FrameLayout frameLayout = holder.itemView.findViewById(R.id.frameLayout);
                ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                layoutParams.height = layoutParams.width = (ScreenUtils.getScreenWidth() - 30) / 4;
                frameLayout.setLayoutParams(layoutParams);
                MessageObject msgObj = data.messageObject;
                TLRPC.Message msg = data.message;
                // With no media, the tile keeps its new size but is otherwise left as the recycled
                // holder had it, including the checkbox.
                if (msg.media == null) {
                    return;
                }
                BackupImageView imageView = (BackupImageView) holder.getView(R.id.civ_photo);
                // The MessageObject is stored on the image view so code that finds this view later
                // can tell which message it shows.
                imageView.setTag(msgObj);
                // isAnimate is cleared as soon as it is read, so the animation plays once and a
                // later full rebind does not replay it.
                if (data.isAnimate) {
                    data.isAnimate = false;
                    // A selected tile shrinks to 80% around its center over 200 ms, and an
                    // unselected one grows back to full size. fillAfter keeps the final scale
                    // after the animation ends.
                    if (data.isCheck) {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(
                                1f, 0.8f, //X轴的开始值，结束值
                                1f, 0.8f, //Y轴的开始值，结束值
                                Animation.RELATIVE_TO_SELF, 0.5f,  //X轴的伸缩模式，以及伸缩的基点
                                Animation.RELATIVE_TO_SELF, 0.5f //Y轴的伸缩模式，以及伸缩的基点
                        );
                        scaleAnimation.setDuration(200);
                        scaleAnimation.setFillAfter(true);
                        imageView.startAnimation(scaleAnimation);
                    } else {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(
                                0.8f, 1f, //X轴的开始值，结束值
                                0.8f, 1f, //Y轴的开始值，结束值
                                Animation.RELATIVE_TO_SELF, 0.5f,  //X轴的伸缩模式，以及伸缩的基点
                                Animation.RELATIVE_TO_SELF, 0.5f //Y轴的伸缩模式，以及伸缩的基点
                        );
                        scaleAnimation.setDuration(200);
                        scaleAnimation.setFillAfter(true);
                        imageView.startAnimation(scaleAnimation);
                    }
                }
                // The tile's image is hidden while the photo viewer is showing this same message,
                // and visible otherwise.
                imageView.getImageReceiver().setVisible(!PhotoViewer.isShowingImage(msgObj), false);
                imageView.setRoundRadius(AndroidUtilities.dp(8));
                if (msg.media instanceof TLRPC.TL_messageMediaPhoto) {
                    if (msg.media.photo != null) {
                        // Picks the thumbnail size closest to 320 px. It is later read for its
                        // size field, so a photo with no thumbnails would not get past the
                        // media-exists branch.
                        TLRPC.PhotoSize currentPhotoObject = FileLoader.getClosestPhotoSizeWithSize(msgObj.photoThumbs, 320);
                        if (msgObj.mediaExists) {
                            // Passed as the last argument of setImage: 2 for messages whose photo
                            // or video must be stored encrypted, otherwise 1.
                            int size = msgObj.shouldEncryptPhotoOrVideo() ? 2 : 1;
                            imageView.getImageReceiver().setImage(
                                    ImageLocation.getForObject(currentPhotoObject, msgObj.photoThumbsObject),
                                    "100_100",
                                    ImageLocation.getForObject(currentPhotoObject, msgObj.photoThumbsObject),
                                    "b",
                                    currentPhotoObject.size,
                                    null,
                                    msgObj,
                                    size
                            );

                        } else {
                            // When the media has not been downloaded, only the blurred thumbnail
                            // is requested, with the incoming-photo placeholder drawable shown
                            // until it loads.
                            imageView.setImage(
                                    null,
                                    null,
                                    ImageLocation.getForObject(currentPhotoObject, msgObj.photoThumbsObject),
                                    "b",
                                    ApplicationLoader.applicationContext.getResources().getDrawable(R.drawable.photo_placeholder_in),
                                    null,
                                    null,
                                    0,
                                    msgObj
                            );
                        }
                    }
                } else if (msg.media instanceof TLRPC.TL_messageMediaDocument) {
                    TLRPC.Document document = msgObj.getDocument();
                    // Two candidates are looked up, near 320 px and near 40 px. Either may be null
                    // when the document carries no thumbnails.
                    TLRPC.PhotoSize thumb = FileLoader.getClosestPhotoSizeWithSize(document.thumbs, 320);
                    TLRPC.PhotoSize thumbSmall = FileLoader.getClosestPhotoSizeWithSize(document.thumbs, 40);
                    imageView.setVisibility(View.VISIBLE);
                    // With no thumbnail at all, the tile falls back to a bitmap that ImageUtil
                    // derives from the document, set inside its callback.
                    if (thumb == null && thumbSmall == null) {
                        ImageUtil.getBitmapByDocument(document, (bitmap) -> {
                            imageView.setImage(null, null, new BitmapDrawable(bitmap));
                        });
                    } else {
                        // When only a small thumbnail exists, the image receiver is asked for a
                        // quality thumb and to generate one.
                        imageView.getImageReceiver().setNeedsQualityThumb(thumb == null);
                        imageView.getImageReceiver().setShouldGenerateQualityThumb(thumb == null);

                        imageView.setImage(ImageLocation.getForDocument(thumb, document), "40_40",
                                ImageLocation.getForDocument(thumbSmall, document), "40_40_b", null, 0, 1, msgObj);
                    }
                }
                // The play icon is shown for every non-photo media type and hidden only for
                // photos.
                holder.setGone(R.id.iv_play, !(msg.media instanceof TLRPC.TL_messageMediaPhoto));
                holder.setGone(R.id.cb_select, data.canShowCheck);
                holder.setChecked(R.id.cb_select, data.isCheck);
            }

            @Override
            public void convertPayloads(BaseViewHolder holder, GroupFilesBean data, int position, List<Object> payloads) {
                TLRPC.Message msg = data.message;
                if (msg.media == null) {
                    return;
                }
                BackupImageView imageView = (BackupImageView) holder.getView(R.id.civ_photo);
                if (data.isAnimate) {
                    data.isAnimate = false;
                    if (data.isCheck) {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(
                                1f, 0.8f, //X轴的开始值，结束值
                                1f, 0.8f, //Y轴的开始值，结束值
                                Animation.RELATIVE_TO_SELF, 0.5f,  //X轴的伸缩模式，以及伸缩的基点
                                Animation.RELATIVE_TO_SELF, 0.5f //Y轴的伸缩模式，以及伸缩的基点
                        );
                        scaleAnimation.setDuration(200);
                        scaleAnimation.setFillAfter(true);
                        imageView.startAnimation(scaleAnimation);
                    } else {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(
                                0.8f, 1f, //X轴的开始值，结束值
                                0.8f, 1f, //Y轴的开始值，结束值
                                Animation.RELATIVE_TO_SELF, 0.5f,  //X轴的伸缩模式，以及伸缩的基点
                                Animation.RELATIVE_TO_SELF, 0.5f //Y轴的伸缩模式，以及伸缩的基点
                        );
                        scaleAnimation.setDuration(200);
                        scaleAnimation.setFillAfter(true);
                        imageView.startAnimation(scaleAnimation);
                    }
                }
                holder.setGone(R.id.cb_select, data.canShowCheck);
                holder.setChecked(R.id.cb_select, data.isCheck);
            }
        });
        //文件
        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupFilesBean>(11, R.layout.item_group_files_other) {

            @Override
            public void convert(BaseViewHolder holder, GroupFilesBean data, int position) {
                TLRPC.Message msg = data.message;
                // A file with no media leaves the row unbound.
                if (msg.media == null) {
                    return;
                }
                // showDocument reads msg.media.document, so it relies on media carrying a
                // document.
                showDocument(holder, data);
                holder.setGone(R.id.cb_select, data.canShowCheck);
                holder.setChecked(R.id.cb_select, data.isCheck);
            }

        });
        //链接
        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupFilesBean>(12, R.layout.item_group_files_other) {

            @Override
            public void convert(BaseViewHolder holder, GroupFilesBean data, int position) {
                // Unlike the other providers there is no media check. The row is built only from
                // linkTitle and links.
                showLinks(holder, data);
                holder.setGone(R.id.cb_select, data.canShowCheck);
                holder.setChecked(R.id.cb_select, data.isCheck);
            }

        });
        //音乐
        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupFilesBean>(13, R.layout.item_group_files_other) {

            @Override
            public void convert(BaseViewHolder holder, GroupFilesBean data, int position) {
                TLRPC.Message msg = data.message;
                if (msg.media == null) {
                    return;
                }
                // Music rows always use the fixed music icon instead of a thumbnail.
                holder.setImageResource(R.id.civ_logo, R.drawable.img_file_music);
                holder.setText(R.id.tv_name, FileLoader.getDocumentFileName(msg.media.document));
                // msg.date is in seconds and is multiplied by 1000L as a long, so realistic
                // timestamps do not overflow int arithmetic. For example, 60 becomes 60000 ms.
                holder.setText(R.id.tv_des, AndroidUtilities.formatFileSize(msg.media.document.size) + " " + new SimpleDateFormat(ResUtil.getS(R.string.formatterStats12H)).format(Long.valueOf(msg.date * 1000L)));
                holder.setGone(R.id.cb_select, data.canShowCheck);
                holder.setChecked(R.id.cb_select, data.isCheck);
            }

        });
        //视频
        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupFilesBean>(14, R.layout.item_group_files_photo) {
            @Override
            public void convert(BaseViewHolder holder, GroupFilesBean data, int position) {
                FrameLayout frameLayout = holder.itemView.findViewById(R.id.frameLayout);
                ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                // Same quarter-width square as photo tiles, for example (720 - 30) / 4 = 172 px on
                // a 720 px screen.
                layoutParams.height = layoutParams.width = (ScreenUtils.getScreenWidth() - 30) / 4;
                frameLayout.setLayoutParams(layoutParams);
                MessageObject msgObj = data.messageObject;
                TLRPC.Message msg = data.message;
                if (msg.media == null) {
                    return;
                }
                BackupImageView imageView = (BackupImageView) holder.getView(R.id.civ_photo);
                imageView.setTag(msgObj);
                if (data.isAnimate) {
                    data.isAnimate = false;
                    if (data.isCheck) {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(
                                1f, 0.8f, //X轴的开始值，结束值
                                1f, 0.8f, //Y轴的开始值，结束值
                                Animation.RELATIVE_TO_SELF, 0.5f,  //X轴的伸缩模式，以及伸缩的基点
                                Animation.RELATIVE_TO_SELF, 0.5f //Y轴的伸缩模式，以及伸缩的基点
                        );
                        scaleAnimation.setDuration(200);
                        scaleAnimation.setFillAfter(true);
                        imageView.startAnimation(scaleAnimation);
                    } else {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(
                                0.8f, 1f, //X轴的开始值，结束值
                                0.8f, 1f, //Y轴的开始值，结束值
                                Animation.RELATIVE_TO_SELF, 0.5f,  //X轴的伸缩模式，以及伸缩的基点
                                Animation.RELATIVE_TO_SELF, 0.5f //Y轴的伸缩模式，以及伸缩的基点
                        );
                        scaleAnimation.setDuration(200);
                        scaleAnimation.setFillAfter(true);
                        imageView.startAnimation(scaleAnimation);
                    }
                }
                // As with photos, the tile is hidden while the photo viewer shows this message.
                imageView.getImageReceiver().setVisible(!PhotoViewer.isShowingImage(msgObj), false);
                if (msg.media != null) {
                    if (msg.media instanceof TLRPC.TL_messageMediaPhoto) {
                        if (msg.media.photo != null) {
                            TLRPC.PhotoSize currentPhotoObject = FileLoader.getClosestPhotoSizeWithSize(msgObj.photoThumbs, 320);
                            if (msgObj.mediaExists) {
                                int size = msgObj.shouldEncryptPhotoOrVideo() ? 2 : 1;
                                imageView.getImageReceiver().setImage(
                                        ImageLocation.getForObject(currentPhotoObject, msgObj.photoThumbsObject),
                                        "100_100",
                                        ImageLocation.getForObject(currentPhotoObject, msgObj.photoThumbsObject),
                                        "b",
                                        currentPhotoObject.size,
                                        null,
                                        msgObj,
                                        size
                                );
                            } else {
                                imageView.setImage(
                                        null,
                                        null,
                                        ImageLocation.getForObject(currentPhotoObject, msgObj.photoThumbsObject),
                                        "b",
                                        ApplicationLoader.applicationContext.getResources().getDrawable(R.drawable.photo_placeholder_in),
                                        null,
                                        null,
                                        0,
                                        msgObj
                                );
                            }
                        }
                    } else if (msg.media instanceof TLRPC.TL_messageMediaDocument) {
                        TLRPC.Document document = msgObj.getDocument();
                        TLRPC.PhotoSize thumb = FileLoader.getClosestPhotoSizeWithSize(document.thumbs, 320);
                        TLRPC.PhotoSize thumbSmall = FileLoader.getClosestPhotoSizeWithSize(document.thumbs, 40);
                        imageView.setVisibility(View.VISIBLE);
                        if (thumb == null && thumbSmall == null) {
                            ImageUtil.getBitmapByDocument(document, (bitmap) -> {
                                imageView.setImage(null, null, new BitmapDrawable(bitmap));
                            });
                        } else {
                            imageView.getImageReceiver().setNeedsQualityThumb(thumb == null);
                            imageView.getImageReceiver().setShouldGenerateQualityThumb(thumb == null);

                            imageView.setImage(ImageLocation.getForDocument(thumb, document), "40_40",
                                    ImageLocation.getForDocument(thumbSmall, document), "40_40_b", null, 0, 1, msgObj);
                        }
                    }
                }
                // The play icon is shown here unless the media is a photo, so a photo bound
                // through this provider shows no play icon.
                holder.setGone(R.id.iv_play, !(msg.media instanceof TLRPC.TL_messageMediaPhoto));
                holder.setGone(R.id.cb_select, data.canShowCheck);
                holder.setChecked(R.id.cb_select, data.isCheck);
            }

            @Override
            public void convertPayloads(BaseViewHolder holder, GroupFilesBean data, int position, List<Object> payloads) {
                TLRPC.Message msg = data.message;
                if (msg.media == null) {
                    return;
                }
                BackupImageView imageView = (BackupImageView) holder.getView(R.id.civ_photo);
                if (data.isAnimate) {
                    data.isAnimate = false;
                    if (data.isCheck) {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(
                                1f, 0.8f, //X轴的开始值，结束值
                                1f, 0.8f, //Y轴的开始值，结束值
                                Animation.RELATIVE_TO_SELF, 0.5f,  //X轴的伸缩模式，以及伸缩的基点
                                Animation.RELATIVE_TO_SELF, 0.5f //Y轴的伸缩模式，以及伸缩的基点
                        );
                        scaleAnimation.setDuration(200);
                        scaleAnimation.setFillAfter(true);
                        imageView.startAnimation(scaleAnimation);
                    } else {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(
                                0.8f, 1f, //X轴的开始值，结束值
                                0.8f, 1f, //Y轴的开始值，结束值
                                Animation.RELATIVE_TO_SELF, 0.5f,  //X轴的伸缩模式，以及伸缩的基点
                                Animation.RELATIVE_TO_SELF, 0.5f //Y轴的伸缩模式，以及伸缩的基点
                        );
                        scaleAnimation.setDuration(200);
                        scaleAnimation.setFillAfter(true);
                        imageView.startAnimation(scaleAnimation);
                    }
                }
                holder.setGone(R.id.cb_select, data.canShowCheck);
                holder.setChecked(R.id.cb_select, data.isCheck);
            }
        });
    }

    /**
     * Fills a file row: name, an icon or thumbnail, a download-state icon, and a line with the
     * size and date. The caller must ensure msg.media.document is present.
     */
    private void showDocument(BaseViewHolder holder, GroupFilesBean data) {
        TLRPC.Message msg = data.message;
        String name = FileLoader.getDocumentFileName(msg.media.document);
        holder.setText(R.id.tv_name, name);
        // Thumbnails near 36 px are used when available. A missing thumbnail or an empty
        // placeholder size falls through to the icon chosen from the file extension.
        TLRPC.PhotoSize thumb = FileLoader.getClosestPhotoSizeWithSize(msg.media.document.thumbs, 36);
        if (thumb == null || thumb instanceof TLRPC.TL_photoSizeEmpty) {
            int resId;
            // The extension match is case-sensitive. For example, "report.PDF" does not match
            // ".pdf", so it gets the default icon, while its label below still reads "pdf".
            if (name.endsWith(".pdf")) {
                resId = R.drawable.img_file_doc_5;
            } else if (name.endsWith(".apk")) {
                resId = R.drawable.img_file_doc_4;
            } else if (name.endsWith(".txt")) {
                resId = R.drawable.img_file_doc_2;
            } else if (name.endsWith(".psd")) {
                resId = R.drawable.img_file_doc_3;
            } else if (name.endsWith(".zip")) {
                resId = R.drawable.img_file_doc_7;
            } else if (name.endsWith(".png")) {
                resId = R.drawable.img_file_doc_1;
            } else {
                // Unmatched extensions, and names without a dot, share the icon used for .txt
                // files.
                resId = R.drawable.img_file_doc_2;
            }
            holder.setImageResource(R.id.civ_logo, resId);
            int lastIndex = name.lastIndexOf('.');
            // The label is the text after the last dot, in lower case: "a.tar.GZ" gives "gz", and
            // a name with no dot gives an empty label.
            String des = (lastIndex == -1 ? "" : name.substring(lastIndex + 1)).toLowerCase();
            holder.setText(R.id.tv_file, des);
        } else {
            BackupImageViewUtil.setImage((CustomImageView) holder.getView(R.id.civ_logo), msg.media.document, 36, null);
        }
        // The load-status icon is visible only when isFileExist is true. The progress bar is
        // always hidden here.
        holder.setGone(R.id.iv_load_status, !data.isFileExist);
        holder.setGone(R.id.progressbar, false);
        holder.setText(R.id.tv_des, AndroidUtilities.formatFileSize(msg.media.document.size) + " " + new SimpleDateFormat(ResUtil.getS(R.string.formatterStats12H)).format(Long.valueOf(msg.date * 1000L)));
    }

    /**
     * Builds a link row: the title, its first letter as the badge, and one clickable line per URL
     * in data.links. linkTitle must be non-empty and links non-null.
     */
    private void showLinks(BaseViewHolder holder, GroupFilesBean data) {
        holder.setImageResource(R.id.civ_logo, R.drawable.img_file_link);
        holder.setText(R.id.tv_name, data.linkTitle);
        // The badge is the title's first character in upper case, for example "github" gives "G".
        // An empty title would throw here.
        holder.setText(R.id.tv_file, data.linkTitle.substring(0, 1).toUpperCase());
        // Passing false hides both the ll_des block and tv_des, so link rows show the link list
        // instead of a size line.
        holder.setGone(R.id.ll_des, false);
        LinearLayout root = holder.getView(R.id.ll_content);
        holder.setGone(R.id.tv_des, false);
        // Recycled rows keep the link views from their previous item, so the container is cleared
        // before new children are added.
        root.removeAllViews();
        for (int i = 0; i < data.links.size(); i++) {
            TextView child = new TextView(mContext);
            // Each link is a single-line grey 12sp text, cut off with an ellipsis at the end, with
            // a pressed-state background.
            child.setTextColor(0xff989898);
            child.setTextSize(12);
            child.setEllipsize(TextUtils.TruncateAt.END);
            child.setSingleLine();
            child.setText(data.links.get(i));
            child.setBackground(mContext.getDrawable(R.drawable.press_gray6_ff));
            // The loop index is copied into a final local so the anonymous listener opens the URL
            // for its own line.
            int finalI = i;
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read from data.links when the line is clicked, not when it is
                    // built, so it reflects the list's contents at click time.
                    Browser.openUrl(mContext, data.links.get(finalI));
                }
            });
            root.addView(child, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }
}
