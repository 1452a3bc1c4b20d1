/*
 * Binds the rows of a group's shared-media list to their views, choosing a row provider by each
 * item's numeric type: date headers, photo and video grid cells, documents, links, music files and
 * moment cards. Each provider's convert does a full bind, and convertPayloads on some providers
 * refreshes only the selection checkbox and its scale animation without reloading images. Moment
 * rows rely on the presenter from setRxPresenter for event and network subscriptions, and photo
 * cells use the shimmer view from setGradientView, so both should be set before those rows bind.
 * For the fast scroller, getLetter labels a position with its month and year, and
 * getPositionForScrollProgress maps a progress fraction to an adapter position using the column
 * count chosen in setType.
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

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.telegram.base.SimpleItemProvider;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.DynamicLikeEvent;
import org.telegram.entity.eventbus.LoadDynamicEvent;
import org.telegram.entity.item.GroupFilesBean;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.Moment;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.DownloadController;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.ImageLocation;
import org.telegram.messenger.ImageReceiver;
import org.telegram.messenger.LocaleController;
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
import org.telegram.ui.Components.FastScrollAdapter;
import org.telegram.ui.Components.FlickerLoadingView;
import org.telegram.ui.Components.GradientFrameLayout;
import org.telegram.ui.Components.ScaleFragment;
import org.telegram.ui.PhotoViewer;
import org.telegram.ui.mvp.groupdetail.presenter.GroupFilesPresenter;

/**
 * 群聊资料 - 文件/视频/音频/链接 适配器
 */
public class GroupFilesFastScrollAdapter extends FastScrollAdapter<GroupFilesBean> {
    /**
     * Owns the RxBus and HTTP subscriptions made for moment rows; the click handler checks it for
     * null, but the subscription call in the moment provider does not.
     */
    private GroupFilesPresenter mPresenter;
    /**
     * Time in milliseconds of the last auto-download check, paired with lastAutoDownload as a
     * five-second cache used by canAutoDownload.
     */
    private long lastUpdateDownloadSettingsTime;
    private boolean lastAutoDownload;
    /**
     * Shimmer view shared by every photo cell; each GradientFrameLayout in provider 10 is handed
     * this same instance on bind.
     */
    FlickerLoadingView globalGradientView;
    public void setGradientView(FlickerLoadingView globalGradientView) {
        this.globalGradientView = globalGradientView;
    }

    /**
     * 类型
     */
    private int mType;
    /**
     * Columns per row used only by getPositionForScrollProgress; setType sets it to 4 for type 10
     * and to 1 for every other type.
     */
    private int mediaColumnsCount = 4;

    /**
     * Registers one provider per view type; the key passed to each must match the value
     * getViewType returns from item.type, so a type with no provider here has no layout to bind.
     */
    @Override
    public void registerItemProvider() {
        //Type为日期的
        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupFilesBean>(9, R.layout.item_group_file_title) {
            @Override
            public void convert(BaseViewHolder helper, GroupFilesBean item, int position) {
                // item.date is used directly as epoch milliseconds, unlike message.date on other
                // rows, which is in seconds and multiplied by 1000.
                helper.setText(R.id.tv_date, new SimpleDateFormat(ResUtil.getS(R.string.formatterMonthYear2)).format(new Date(item.date)));
                // Count and description are concatenated with no separator, so fileDes must carry
                // its own leading space if one is wanted.
                helper.setText(R.id.tv_count, item.count + item.fileDes);
                // Only type 15 headers get the action-bar color; since other headers never reset
                // it, a recycled header keeps whatever background the layout or an earlier bind
                // left.
                if (mType == 15) {
                    helper.setBackgroundColor(R.id.flBg, ResUtil.getC(R.color.default_action_bar));
                }
            }
        });
        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupFilesBean>(15, R.layout.item_group_file_dynamic) {

            @Override
            public void convert(BaseViewHolder holder, GroupFilesBean item, int position) {
                MessageObject messageObject = item.messageObject;
                // Only message types 100 and 101 are bound; any other type leaves a recycled view
                // showing the previous row's content.
                if (messageObject.type == 100 || messageObject.type == 101) {
                    TLRPC.User user = null;
                    String msg = "";
                    long momentId = 0;
                    TLRPC.MessageMedia media = messageObject.messageOwner.media;
                    if (media instanceof TLRPC.TL_messageMediaMomentPhoto) {
                        momentId = ((TLRPC.TL_messageMediaMomentPhoto) media).moment_id;
                        user = ((TLRPC.TL_messageMediaMomentPhoto) media).momentUser;
                        msg = ((TLRPC.TL_messageMediaMomentPhoto) media).momentMesssage;
                        ScaleFragment scale = holder.getView(R.id.scale_fragment);
                        // Every size with nonzero width and height overwrites the ratio, so the
                        // last such size in the list decides it. For 600x800 the ratio is 600/800
                        // = 0.75; any size with width at least height gives 1.
                        for (TLRPC.PhotoSize size : ((TLRPC.TL_messageMediaMomentPhoto) media).photo.sizes) {
                            if (size.h != 0 && size.w != 0) {
                                if (size.h > size.w) {
                                    scale.setWidthRatioHeight((float) size.w / size.h);
                                } else {
                                    scale.setWidthRatioHeight(1);
                                }
                            }
                        }
                        ImageView imageView = holder.getView(R.id.iv_media);
                        BackupImageViewUtil.setImage(imageView, ((TLRPC.TL_messageMediaMomentPhoto) media).photo, 124);
                    } else if (media instanceof TLRPC.TL_messageMediaMomentDocument) {
                        TLRPC.TL_messageMediaMomentDocument msgDoc = (TLRPC.TL_messageMediaMomentDocument) media;
                        user = msgDoc.momentUser;
                        msg = msgDoc.momentMesssage;
                        momentId = msgDoc.moment_id;
                        ScaleFragment scale = holder.getView(R.id.scale_fragment);
                        TLRPC.Document document = msgDoc.document;
                        for (int i = 0, count = document.attributes.size(); i < count; ++i) {
                            TLRPC.DocumentAttribute attribute = document.attributes.get(i);
                            if (attribute instanceof TLRPC.TL_documentAttributeVideo) {
                                // The ratio is capped at 1, so a 1080x1920 portrait video gets
                                // 0.5625 while any landscape video gets 1.
                                scale.setWidthRatioHeight(Math.min(1, (float) attribute.w / (float) attribute.h));
                            }
                        }
                        ImageView imageView = holder.getView(R.id.iv_media);
                        BackupImageViewUtil.setImage(imageView, document, 124, null);
                    }
                    // setGone shows the view when the flag is true and hides it with GONE
                    // otherwise, so these two calls hide the type badge and photo count on moment
                    // cards.
                    holder.setGone(R.id.iv_type, false);
                    holder.setGone(R.id.llPhotoNum, false);
                    ImageView avatarView = holder.getView(R.id.iv_avatar);
                    BackupImageViewUtil.setUserImage(avatarView, user, 14);
                    holder.setText(R.id.tvName, user.first_name)
                            .setText(R.id.tv_content, StringUtil.getSpannableString(msg, ""))
                            .setGone(R.id.tv_content, !StringUtils.isSpace(msg));
                    //显示ck
                    holder.setGone(R.id.cb_select, item.canShowCheck);
                    // Checkbox state comes from the item, so the selection survives recycling.
                    holder.setChecked(R.id.cb_select, item.isCheck);
                    // 点赞
                    DynamicUtil.loadDynamic(momentId);
                    // Copied into an effectively final local so it can be stored on the row.
                    long finalMomentId = momentId;
                    // Each holder subscribes once through the presenter. The moment id currently
                    // shown is kept on the row, so a recycled holder only reacts to its own moment.
                    boolean subscribed = holder.itemView.getTag(R.id.ll_like_count) != null;
                    // The subscribed flag must be read before this write; writing first would make
                    // every bind look already subscribed, and no holder would ever register its
                    // listener.
                    holder.itemView.setTag(R.id.ll_like_count, finalMomentId);
                    if (!subscribed) {
                        // The subscription is held by the presenter rather than the holder, so it
                        // stays active after the row scrolls away and is matched through the tag
                        // above.
                        mPresenter.addRxBusSubscribe(LoadDynamicEvent.class, event -> {
                            Moment moment = event.moment;
                            Object currentId = holder.itemView.getTag(R.id.ll_like_count);
                            // The tag holds a boxed Long; the instanceof check keeps a missing or
                            // foreign tag from reaching the unboxing.
                            if (currentId instanceof Long && moment.moment_id == (Long) currentId) {
                                holder.setText(R.id.tv_like_count, moment.support_num + "")
                                        .setImageResource(R.id.iv_like, UserUtil.alreadyLike(moment.supports) ? R.drawable.btn_praise_sel : R.drawable.ic_search_heart);
                                // The click listener is replaced on each matching event, so it
                                // always uses the moment snapshot from the latest event for this
                                // row.
                                holder.getView(R.id.ll_like_count).setOnClickListener(view -> {
                                    if (mPresenter == null) {
                                        return;
                                    }
                                    // Liked state decides the request: a moment the user already
                                    // liked is unliked, otherwise it is liked.
                                    Observable<RespResult<BoolResponse>> observable = UserUtil.alreadyLike(moment.supports) ?
                                            BufferRequest.instance().create(BaseApi.class).cancelLikeMoment(moment.moment_id)
                                            : BufferRequest.instance().create(BaseApi.class).likeMoment(moment.moment_id);
                                    // 颠倒
                                    RxBus.getDefault().post(new DynamicLikeEvent(!UserUtil.alreadyLike(moment.supports)));

                                    // The request runs under the presenter; only a successful
                                    // onNext asks DynamicUtil to load the moment again, and a
                                    // failed request triggers no reload from here.
                                    mPresenter.addHttpSubscribe(observable, new CommonSubscriber<RespResult<BoolResponse>>() {
                                        @Override
                                        public void onNext(RespResult<BoolResponse> respResult) {
                                            DynamicUtil.loadDynamic(moment.moment_id);
                                        }
                                    });
                                });
                            }
                        });
                    }
                }
            }

            // Partial refresh for selection mode: only the checkbox changes, so the moment image
            // and like count are not rebound.
            @Override
            public void convertPayloads(BaseViewHolder helper, GroupFilesBean item, int position, List<Object> payloads) {
                helper.setGone(R.id.cb_select, item.canShowCheck);
                helper.setChecked(R.id.cb_select, item.isCheck);
            }
        });
        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupFilesBean>(10, R.layout.item_group_files_photo) {
            @Override
            public void convert(BaseViewHolder helper, GroupFilesBean item, int position) {
                // Provider 10 is the four-column photo and video grid cell with a shimmer
                // placeholder.
                FrameLayout frameLayout = helper.itemView.findViewById(R.id.frameLayout);
                GradientFrameLayout gradientFrameLayout =  helper.itemView.findViewById(R.id.gradientFrameLayout);
                gradientFrameLayout.setGradientView(globalGradientView);
                ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                // Cells are square, a quarter of the screen width minus 30 pixels; on a 1080-pixel
                // screen each side is (1080 - 30) / 4 = 262.
                layoutParams.width = layoutParams.height = (ScreenUtils.getScreenWidth() - 30) / 4;
                frameLayout.setLayoutParams(layoutParams);
                TLRPC.Message messageOwner = item.message;
                // Layout size is set before this return, so a message without media still gets a
                // correctly sized empty cell.
                if (messageOwner.media == null) {
                    return;
                }
                BackupImageView imageView = helper.getView(R.id.civ_photo);
                ImageReceiver imageReceiver = imageView.getImageReceiver();
                gradientFrameLayout.setImageReceiver(imageReceiver);
                TLRPC.PhotoSize photoSize;
                // The message object is stored on the image view, so code holding only the view
                // can get back to its message.
                imageView.setTag(item.messageObject);
                // isAnimate is consumed once: selecting shrinks from 1.0 to 0.8 and deselecting
                // grows back, both about the center over 200 ms, and fillAfter keeps the final
                // scale after the animation ends.
                if (item.isAnimate) {
                    item.isAnimate = false;
                    if (item.isCheck) {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(200);
                        scaleAnimation.setFillAfter(true);
                        imageView.startAnimation(scaleAnimation);
                    } else {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(200);
                        scaleAnimation.setFillAfter(true);
                        imageView.startAnimation(scaleAnimation);
                    }
                }

                MessageObject messageObject = item.messageObject;
                // The thumbnail is hidden while the photo viewer is showing this same message.
                imageReceiver.setVisible(!PhotoViewer.isShowingImage(messageObject), false);
                imageView.setRoundRadius(AndroidUtilities.dp(8));
                // Target size in density-independent units for a quarter-width cell: on a
                // 1080-pixel screen at density 2.625, 1080 / 4 = 270, then 270 / 2.625 = 102.86,
                // cast to 102, giving the filter "102_102".
                int w =  (int) (AndroidUtilities.displaySize.x / 4 / AndroidUtilities.density);
                String filter = w + "_" + w;
                boolean usePlaceholder = false;
                if (messageObject.isVideo()) {
                    TLRPC.Document document = messageObject.getDocument();
                    TLRPC.PhotoSize small = FileLoader.getClosestPhotoSizeWithSize(document.thumbs, 50);
                    TLRPC.PhotoSize big = FileLoader.getClosestPhotoSizeWithSize(document.thumbs, 320);
                    // When both lookups return the same thumb, only one exists, so the sharp slot
                    // is emptied and just the blurred small one ("_b" filter) is shown.
                    if (big == small) {
                        big = null;
                    }
                    if (small != null) {
                        imageReceiver.setImage(ImageLocation.getForDocument(big, document), filter,
                                ImageLocation.getForDocument(small, document), filter + "_b",
                                null, 0, null,
                                messageObject, 0);
                    } else {
                        usePlaceholder = true;
                    }
                } else if (MessageObject.getMedia(messageObject.messageOwner) instanceof TLRPC.TL_messageMediaPhoto && MessageObject.getMedia(messageObject.messageOwner).photo != null && !messageObject.photoThumbs.isEmpty()) {
                    // The full thumbnail is requested only when the media is already on disk or
                    // auto-download currently allows it; otherwise only a blurred small thumb is
                    // loaded.
                    if (messageObject.mediaExists || canAutoDownload(messageObject)) {
                        photoSize = FileLoader.getClosestPhotoSizeWithSize(messageObject.photoThumbs, 50);
                        TLRPC.PhotoSize thumbSize = FileLoader.getClosestPhotoSizeWithSize(messageObject.photoThumbs, 320);
                        if (thumbSize == photoSize) {
                            photoSize = null;
                        }
                        // The expected size comes from the larger thumb, or 0 when there is none;
                        // the final argument is 2 for media that must be stored encrypted and 1
                        // otherwise.
                        imageReceiver.setImage(ImageLocation.getForObject(thumbSize, messageObject.photoThumbsObject), filter, ImageLocation.getForObject(photoSize, messageObject.photoThumbsObject), filter + "_b", thumbSize != null ? thumbSize.size : 0, null, messageObject, messageObject.shouldEncryptPhotoOrVideo() ? 2 : 1);
                    } else {
                        photoSize = FileLoader.getClosestPhotoSizeWithSize(messageObject.photoThumbs, 50);
                        // Only the small thumb is loaded, with the "b" blur filter, and the main
                        // image slot is left empty.
                        imageReceiver.setImage(null, null, ImageLocation.getForObject(photoSize, messageObject.photoThumbsObject), "b", null, 0, null, messageObject, 0);
                    }
                } else {
                    usePlaceholder = true;
                }
                // Reached for videos with no small thumb and for media that is neither video nor a
                // photo with thumbs.
                if (usePlaceholder) {
                    imageReceiver.setImageBitmap(ResUtil.getD(R.drawable.photo_placeholder_in));
                }
                //显示播放按钮
                helper.setGone(R.id.iv_play, !(item.message.media instanceof TLRPC.TL_messageMediaPhoto));
                //显示ck
                helper.setGone(R.id.cb_select, item.canShowCheck);
                helper.setChecked(R.id.cb_select, item.isCheck);
            }

            // Selection-mode refresh for grid cells: replays the pending scale animation and
            // updates the checkbox without reloading the image.
            @Override
            public void convertPayloads(BaseViewHolder helper, GroupFilesBean item, int position, List<Object> payloads) {
                TLRPC.Message messageOwner = item.message;
                if (messageOwner.media == null) {
                    return;
                }
                View view = helper.getView(R.id.civ_photo);
                if (item.isAnimate) {
                    item.isAnimate = false;
                    if (item.isCheck) {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(200);
                        scaleAnimation.setFillAfter(true);
                        view.startAnimation(scaleAnimation);
                    } else {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(200);
                        scaleAnimation.setFillAfter(true);
                        view.startAnimation(scaleAnimation);
                    }
                }
                //显示ck
                helper.setGone(R.id.cb_select, item.canShowCheck);
                helper.setChecked(R.id.cb_select, item.isCheck);
            }
        });

        // Types 11, 12 and 13 share one list-row layout and differ only in how the logo, name and
        // description are filled.
        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupFilesBean>(11, R.layout.item_group_files_other) {
            @Override
            public void convert(BaseViewHolder helper, GroupFilesBean item, int position) {
                TLRPC.Message messageOwner = item.message;
                if (messageOwner.media == null) {
                    return;
                }
                // showDocument reads media.document without its own null check, so the media guard
                // above is what protects it.
                showDocument(helper, item);
                //显示ck
                helper.setGone(R.id.cb_select, item.canShowCheck);
                helper.setChecked(R.id.cb_select, item.isCheck);
            }
        });

        // Link rows skip the media check because they read only linkTitle and links from the item.
        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupFilesBean>(12, R.layout.item_group_files_other) {
            @Override
            public void convert(BaseViewHolder helper, GroupFilesBean item, int position) {
                showLinks(helper, item);
                //显示ck
                helper.setGone(R.id.cb_select, item.canShowCheck);
                helper.setChecked(R.id.cb_select, item.isCheck);
            }
        });

        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupFilesBean>(13, R.layout.item_group_files_other) {
            @Override
            public void convert(BaseViewHolder helper, GroupFilesBean item, int position) {
                TLRPC.Message messageOwner = item.message;
                if (messageOwner.media == null) {
                    return;
                }
                helper.setImageResource(R.id.civ_logo, R.drawable.img_file_music);
                helper.setText(R.id.tv_name, FileLoader.getDocumentFileName(item.message.media.document));
                // message.date is in seconds; the long literal makes the millisecond product a
                // long, since 1,700,000,000 * 1000 would overflow an int.
                helper.setText(R.id.tv_des, AndroidUtilities.formatFileSize(messageOwner.media.document.size) + " " +
                        new SimpleDateFormat(ResUtil.getS(R.string.formatterStats12H)).format(messageOwner.date * 1000L));
                //显示ck
                helper.setGone(R.id.cb_select, item.canShowCheck);
                helper.setChecked(R.id.cb_select, item.isCheck);
            }

        });

        // Type 14 uses the same grid cell as type 10 but without the shimmer view or the
        // auto-download check, and loads document previews at 40_40.
        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupFilesBean>(14, R.layout.item_group_files_photo) {
            @Override
            public void convert(BaseViewHolder helper, GroupFilesBean item, int position) {
                FrameLayout frameLayout = helper.itemView.findViewById(R.id.frameLayout);
                ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                layoutParams.width = layoutParams.height = (ScreenUtils.getScreenWidth() - 30) / 4;
                frameLayout.setLayoutParams(layoutParams);
                TLRPC.Message messageOwner = item.message;
                if (messageOwner.media == null) {
                    return;
                }
                BackupImageView imageView = helper.getView(R.id.civ_photo);
                imageView.setTag(item.messageObject);
                if (item.isAnimate) {
                    item.isAnimate = false;
                    if (item.isCheck) {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(200);
                        scaleAnimation.setFillAfter(true);
                        imageView.startAnimation(scaleAnimation);
                    } else {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(200);
                        scaleAnimation.setFillAfter(true);
                        imageView.startAnimation(scaleAnimation);
                    }
                }

                MessageObject messageObject = item.messageObject;
                imageView.getImageReceiver().setVisible(!PhotoViewer.isShowingImage(messageObject), false);
                // Always true here, because the method already returned when media was null.
                if (messageOwner.media != null) {
                    if (messageOwner.media instanceof TLRPC.TL_messageMediaPhoto) {
                        if (messageOwner.media.photo != null) {
                            TLRPC.PhotoSize size = FileLoader.getClosestPhotoSizeWithSize(messageObject.photoThumbs, 320);
                            if (messageObject.mediaExists) {
                                // When the photo is on disk, the 320 size is used for both the
                                // main image ("100_100") and the blurred placeholder ("b").
                                imageView.getImageReceiver().setImage(ImageLocation.getForObject(size, messageObject.photoThumbsObject), "100_100", ImageLocation.getForObject(size, messageObject.photoThumbsObject), "b", size.size, null, messageObject, messageObject.shouldEncryptPhotoOrVideo() ? 2 : 1);
                            } else {
                                imageView.setImage(null, null, ImageLocation.getForObject(size, messageObject.photoThumbsObject), "b", ApplicationLoader.applicationContext.getResources().getDrawable(R.drawable.photo_placeholder_in), null, null, 0, messageObject);
                            }
                        }
                    } else if (messageOwner.media instanceof TLRPC.TL_messageMediaDocument) {
                        TLRPC.Document document = messageObject.getDocument();
                        TLRPC.PhotoSize image = FileLoader.getClosestPhotoSizeWithSize(document.thumbs, 320);
                        TLRPC.PhotoSize thumb = FileLoader.getClosestPhotoSizeWithSize(document.thumbs, 40);
                        imageView.setVisibility(View.VISIBLE);
                        if (image != null || thumb != null) {
                            // If only the 40 thumb exists, the receiver is told to treat it as the
                            // quality thumb, and to generate one, instead of waiting for a larger
                            // image.
                            imageView.getImageReceiver().setNeedsQualityThumb(image == null);
                            imageView.getImageReceiver().setShouldGenerateQualityThumb(image == null);
                            imageView.setImage(ImageLocation.getForDocument(image, document), "40_40", ImageLocation.getForDocument(thumb, document), "40_40_b", null, 0, 1, messageObject);
                        } else {
                            // With no thumbs at all, a bitmap is built from the document itself
                            // and applied through a callback once it is ready.
                            ImageUtil.getBitmapByDocument(document, bitmap -> imageView.setImage(null, null,
                                    new BitmapDrawable(bitmap)));
                        }
                    }
                    //显示播放按钮
                    helper.setGone(R.id.iv_play, !(item.message.media instanceof TLRPC.TL_messageMediaPhoto));
                }
                //显示ck
                helper.setGone(R.id.cb_select, item.canShowCheck);
                helper.setChecked(R.id.cb_select, item.isCheck);
            }

            // Same selection-only refresh as provider 10, replaying the pending scale and updating
            // the checkbox.
            @Override
            public void convertPayloads(BaseViewHolder helper, GroupFilesBean item, int position, List<Object> payloads) {
                TLRPC.Message messageOwner = item.message;
                if (messageOwner.media == null) {
                    return;
                }
                BackupImageView imageView = helper.getView(R.id.civ_photo);
                if (item.isAnimate) {
                    item.isAnimate = false;
                    if (item.isCheck) {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(200);
                        scaleAnimation.setFillAfter(true);
                        imageView.startAnimation(scaleAnimation);
                    } else {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(200);
                        scaleAnimation.setFillAfter(true);
                        imageView.startAnimation(scaleAnimation);
                    }
                }
                //显示ck
                helper.setGone(R.id.cb_select, item.canShowCheck);
                helper.setChecked(R.id.cb_select, item.isCheck);
            }
        });
    }

    /**
     * Refreshes the download permission at most once every 5000 ms; in between, every row gets the
     * cached answer, even if it was computed for a different message.
     */
    private boolean canAutoDownload(MessageObject messageObject) {
        if (System.currentTimeMillis() - lastUpdateDownloadSettingsTime > 5000) {
            lastUpdateDownloadSettingsTime = System.currentTimeMillis();
            lastAutoDownload = DownloadController.getInstance().canDownloadMedia(messageObject);
        }
        return lastAutoDownload;
    }

    @Override
    protected int getViewType(GroupFilesBean item) {
        // The item's own type is the provider key: 9 header, 10 and 14 grid cells, 11 documents,
        // 12 links, 13 music, 15 moments.
        return item.type;
    }

    /**
     * 显示文件
     */
    private void showDocument(BaseViewHolder helper, GroupFilesBean item) {
        TLRPC.Message messageOwner = item.message;
        // The file name drives both the fallback icon choice and the extension label below.
        String name = FileLoader.getDocumentFileName(messageOwner.media.document);
        helper.setText(R.id.tv_name, name);

        TLRPC.PhotoSize thumb = FileLoader.getClosestPhotoSizeWithSize(messageOwner.media.document.thumbs, 36);
        // An empty-size placeholder counts as no thumbnail, so those documents fall back to an
        // icon chosen by extension.
        if (thumb != null && !(thumb instanceof TLRPC.TL_photoSizeEmpty)) {
            CustomImageView imageView = helper.getView(R.id.civ_logo);
            BackupImageViewUtil.setImage(imageView, messageOwner.media.document, 36, null);
        } else {
            int res = R.drawable.img_file_doc_2;
            // Suffix matching is case-sensitive, so "A.PDF" keeps the default icon while its label
            // still reads "pdf".
            if (name.endsWith(".pdf")) {
                res = R.drawable.img_file_doc_5;
            } else if (name.endsWith(".apk")) {
                res = R.drawable.img_file_doc_4;
            } else if (name.endsWith(".txt")) {
                // .txt keeps the default icon
            } else if (name.endsWith(".psd")) {
                res = R.drawable.img_file_doc_3;
            } else if (name.endsWith(".zip")) {
                res = R.drawable.img_file_doc_7;
            } else if (name.endsWith(".png")) {
                res = R.drawable.img_file_doc_1;
            }
            helper.setImageResource(R.id.civ_logo, res);
            // The extension is everything after the last dot, lowercased: "Report.Final.ZIP" gives
            // "zip", and a name with no dot gives an empty label. It is set only in this branch,
            // so rows with a real thumbnail leave tv_file as it was.
            String ext = name.lastIndexOf('.') == -1 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            helper.setText(R.id.tv_file, ext);
        }
        // A downloaded file hides the load-status icon, while a missing one shows it; the progress
        // bar is hidden in both cases.
        if (item.isFileExist) {
            helper.setGone(R.id.iv_load_status, false);
            helper.setGone(R.id.progressbar, false);
        } else {
            helper.setGone(R.id.iv_load_status, true);
            helper.setGone(R.id.progressbar, false);
        }
        helper.setText(R.id.tv_des, AndroidUtilities.formatFileSize(messageOwner.media.document.size) + " " +
                new SimpleDateFormat(ResUtil.getS(R.string.formatterStats12H)).format(messageOwner.date * 1000L));
    }

    /**
     * Fills a link row: a link icon, the title with its first letter uppercased as a badge, and
     * one clickable line per URL.
     */
    private void showLinks(BaseViewHolder helper, GroupFilesBean item) {
        //显示链接
        helper.setImageResource(R.id.civ_logo, R.drawable.img_file_link);
        helper.setText(R.id.tv_name, item.linkTitle);
        // substring(0, 1) needs a title of at least one character.
        helper.setText(R.id.tv_file, item.linkTitle.substring(0, 1).toUpperCase());

        // The description rows are hidden so the list of links takes their place.
        helper.setGone(R.id.ll_des, false);
        LinearLayout ll_content = helper.getView(R.id.ll_content);
        helper.setGone(R.id.tv_des, false);
        // Holders are reused, so earlier links are cleared first; otherwise each rebind would
        // append another copy of the list.
        ll_content.removeAllViews();
        for (int i = 0; i < item.links.size(); ++i) {
            TextView tv_link = new TextView(mContext);
            tv_link.setTextColor(0xff989898);
            tv_link.setTextSize(12);
            tv_link.setEllipsize(TextUtils.TruncateAt.END);
            tv_link.setSingleLine();
            tv_link.setText(item.links.get(i));
            tv_link.setBackground(mContext.getDrawable(R.drawable.press_gray6_ff));
            // Copying the loop index into a final local lets the listener capture the position it
            // was built for.
            int finalI = i;
            tv_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Browser.openUrl(mContext, item.links.get(finalI));
                }
            });
            // Each link is added at wrap-content size under the title in ll_content.
            ll_content.addView(tv_link, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Must be called before moment rows bind, since their subscriptions go through this presenter.
     */
    public void setRxPresenter(GroupFilesPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Only type 10 uses four columns for scroll mapping; every other type, including the type 14
     * grid, is measured as one item per row.
     */
    public void setType(int type) {
        this.mType = type;
        if (type == 10) {
            mediaColumnsCount = 4;
        } else {
            mediaColumnsCount = 1;
        }
    }

    @Override
    public void onStartFastScroll() {

    }

    @Override
    public void onFinishFastScroll(RecyclerView listView) {

    }

    /**
     * Returns the month-and-year label of the message at this position, or an empty string when
     * the list is empty.
     */
    @Override
    public String getLetter(int position) {
        String letter = "";
        if (!getData().isEmpty()) {
            letter = LocaleController.formatYearMont(getData().get(position).message.date, true);
        }
        return letter;
    }

    /**
     * Converts scroll progress into a first position and pixel offset, assuming every row is as
     * tall as the first child, so at least one child must be laid out. With 100 items, 4 columns,
     * 200-pixel rows and a 1000-pixel list: total = 200 * ceil(100 / 4) = 5000, moveY at 0.5 is
     * (5000 - 1000) * 0.5 = 2000, position = (2000 / 200) * 4 = 40, offset = 0.
     */
    @Override
    public void getPositionForScrollProgress(RecyclerView listView, float progress, int[] position) {
        int itemHeight = listView.getChildAt(0).getMeasuredHeight();
        int total = (int) (itemHeight * Math.ceil((float) (getTotalItemsCount()) / mediaColumnsCount));
        int listViewHeight = listView.getMeasuredHeight() - listView.getPaddingTop();
        float moveY = (total - listViewHeight) * progress;
        int finalPosition = (int) (moveY / itemHeight) * mediaColumnsCount;
        // The offset is the remainder within the row, which the scroller applies after jumping to
        // the row's first item.
        int offset = (int) moveY % itemHeight;
        position[0] = finalPosition;
        position[1] = offset;
    }

    /**
     * Counts every item in the data, including date headers, and this is the count used for the
     * scroll height.
     */
    public int getTotalItemsCount() {
        return getData().size();
    }

}
