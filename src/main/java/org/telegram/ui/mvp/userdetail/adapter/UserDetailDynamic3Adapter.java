/*
 * Shows a user's moments in a staggered grid, binding each to a photo cell (type 10) or a video
 * cell (type 11). Every cell sizes its frame from the first media, then goes through commonConvert
 * for the text and the like button. A like tap posts a DynamicLikeEvent and sends a like or unlike
 * request through the presenter; on success the moment is reloaded. Each LoadDynamicEvent received
 * is merged into the matching list item, and the visible row's like count and icon are repainted
 * in place. setRxPresenter must be called before taps do anything, and it also subscribes to
 * delete and load events.
 */
package org.telegram.ui.mvp.userdetail.adapter;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import io.reactivex.Observable;

import java.util.ArrayList;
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
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.DynamicUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.api.BaseApi;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Cells.VideoCell;
import org.telegram.ui.Components.ScaleFragment;

public class UserDetailDynamic3Adapter extends BaseAdapter<Moment> {

    @Override
    public void registerItemProvider() {
        // Type 10 is chosen by getViewType for any first media that is not a document. Both
        // providers and getViewType read medias.get(0), so every moment needs at least one media.
        mProviderDelegate.registerProvider(new SimpleItemProvider<Moment>(10, R.layout.item_user_detail_dynamic_3_photo) {
            @Override
            public void convert(BaseViewHolder holder, Moment item, int position) {
                ScaleFragment scaleFragment = holder.getView(R.id.scale_fragment);
                ImageView ivMedia = holder.getView(R.id.iv_media);

                // Every size with a nonzero width and height sets the ratio, so the last such size
                // wins. A portrait 600x900 size gives 600/900 ≈ 0.667, while landscape or square
                // sizes are capped at 1. Zero sizes are skipped, which also avoids dividing by
                // zero.
                ArrayList<TLRPC.PhotoSize> photoSizes = item.medias.get(0).photo.sizes;
                for (TLRPC.PhotoSize photoSize : photoSizes) {
                    int h = photoSize.h;
                    int w = photoSize.w;
                    if (h != 0 && w != 0) {
                        if (h > w) {
                            scaleFragment.setWidthRatioHeight(1F * w / h);
                        } else {
                            scaleFragment.setWidthRatioHeight(1F);
                        }
                    }
                }

                // Gives the image view a plain color background behind the photo.
                ivMedia.setBackground(new ColorDrawable(ResUtil.getC(R.color.cl_f9)));
                BackupImageViewUtil.setImage(holder.getView(R.id.iv_media), item.medias.get(0).photo, 180);
                // BaseViewHolder.setGone takes a visible flag, so this always hides iv_type, and
                // the next line shows the photo count only for more than one media.
                holder.setGone(R.id.iv_type, false);
                holder.setGone(R.id.llPhotoNum, item.medias.size() > 1);
                // The count is joined directly to the string resource, so three media give "3"
                // followed by that string.
                holder.setText(R.id.tvPhotoNum, item.medias.size() + ResUtil.getS(R.string.Paper));
                commonConvert(holder, item, position);
            }
        });

        mProviderDelegate.registerProvider(new SimpleItemProvider<Moment>(11, R.layout.item_user_detail_dynamic_3_video) {
            @Override
            public void convert(BaseViewHolder holder, Moment item, int position) {
                ScaleFragment scaleFragment = holder.getView(R.id.scale_fragment);

                TLRPC.MessageMedia messageMedia = item.medias.get(0);
                if (messageMedia instanceof TLRPC.TL_messageMediaDocument) {
                    TLRPC.TL_messageMediaDocument mediaDocument = (TLRPC.TL_messageMediaDocument) messageMedia;
                    TLRPC.Document document = mediaDocument.document;
                    // Each video attribute sets the width-to-height ratio, capped at 1, so the
                    // last one wins. For example, 720x1280 gives 0.5625, while 1920x1080 gives
                    // about 1.78 and is capped to 1.
                    for (int i = 0; i < document.attributes.size(); i++) {
                        TLRPC.DocumentAttribute documentAttribute = document.attributes.get(i);
                        if (documentAttribute instanceof TLRPC.TL_documentAttributeVideo) {
                            float thumbWidth = documentAttribute.w;
                            float thumbHeight = documentAttribute.h;
                            scaleFragment.setWidthRatioHeight(Math.min(1F, 1F * thumbWidth / thumbHeight));
                        }
                    }
                }


                VideoCell ivMedia = holder.getView(R.id.iv_media);

                ivMedia.setMediaItem(item.medias.get(0));
                commonConvert(holder, item, position);
            }
        });
    }

    /**
     * Repaints only the like count and icon on an already bound row, without a full rebind.
     */
    private void payloadUpdate(BaseViewHolder holder, Moment update, int position) {
        holder.setText(R.id.tv_like_count, update.support_num + "").setImageResource(R.id.iv_like, UserUtil.alreadyLike(update.supports) ? R.drawable.btn_praise_sel : R.drawable.ic_heart);
    }

    private void commonConvert(BaseViewHolder holder, Moment item, int position) {
        CharSequence message = item.message;
        // The \s* alternative matches every whitespace run, spaces included, so "a b\nc" becomes
        // "abc".
        Matcher m = Pattern.compile("\t|\r|\n|\\s*").matcher(message);
        String dest = m.replaceAll("");
        // tv_content is shown only when the stripped text is not blank.
        holder.setText(R.id.tv_like_count, item.support_num + "").setText(R.id.tv_content, dest).setGone(R.id.tv_content, !StringUtils.isSpace(dest))
                .setImageResource(R.id.iv_like, UserUtil.alreadyLike(item.supports) ? R.drawable.btn_praise_sel : R.drawable.ic_heart);

        holder.getView(R.id.ll_like_count).setOnClickListener(v -> {
            if (mRxPresenter == null) return;

            // The request is chosen from the like state at tap time, and the event carries the new
            // state: true when the tap likes the moment.
            Observable<RespResult<BoolResponse>> observable = UserUtil.alreadyLike(item.supports)
                    ? BufferRequest.instance().create(BaseApi.class).cancelLikeMoment(item.moment_id)
                    : BufferRequest.instance().create(BaseApi.class).likeMoment(item.moment_id);

            RxBus.getDefault().post(new DynamicLikeEvent(!UserUtil.alreadyLike(item.supports)));
            mRxPresenter.addHttpSubscribe(observable, getCommonLoadDynamicSubscriber(item.moment_id));
        });
    }

    private RxPresenter mRxPresenter;

    /**
     * Removes only the first moment whose id matches. Ids that are not found leave the list
     * unchanged.
     */
    public void deleteMoment(long momentId) {
        for (int i = 0; i < mData.size(); i++) {
            Object item = mData.get(i);
            if (item instanceof Moment) {
                if (mData.get(i).moment_id == momentId) {
                    remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Copies the fields into the existing instance, so the object held in mData stays the same.
     * Only the visible row is repainted. findViewHolderForLayoutPosition returns null for rows
     * that are not laid out, and those rows show the new data on their next bind.
     */
    public void updateMoment(Moment update) {
        int pos = -1;
        for (int i = 0; i < mData.size(); i++) {
            Moment item = mData.get(i);
            if (item.moment_id == update.moment_id) {
                item.user = update.user;
                item.supports = update.supports;
                item.comments = update.comments;
                item.medias = update.medias;
                item.message = update.message;
                item.time = update.time;
                item.support_num = update.support_num;
                item.comment_close = update.comment_close;
                item.comment_num = update.comment_num;
                item.collect_state = update.collect_state;
                item.be_collect_num = update.be_collect_num;
                item.collectId = update.collectId;
                item.state = update.state;

                pos = i;
                break;
            }
        }

        if (pos != -1) {
            // List indices exclude headers, so the header count is added to reach the layout
            // position.
            RecyclerView.ViewHolder existingVH = getRecyclerView().findViewHolderForLayoutPosition(pos + getHeaderLayoutCount());
            if (existingVH instanceof BaseViewHolder) {
                payloadUpdate(((BaseViewHolder) existingVH), update, pos - getHeaderLayoutCount());
            }
        }
    }


    /**
     * Only the reload is triggered here. The UI changes come from updateMoment when the
     * LoadDynamicEvent is received.
     */
    private CommonSubscriber<RespResult<BoolResponse>> getCommonLoadDynamicSubscriber(long momentId) {
        return new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> result) {
                // Reloads the moment when the result is non-empty and reports success, which then
                // arrives back through LoadDynamicEvent.
                if (!result.isEmpty() && result.get().isSuccess()) {
                    DynamicUtil.loadDynamic(momentId);
                }
            }
        };
    }


    /**
     * Every call registers both RxBus subscriptions on the given presenter. Delete events remove
     * the matching moment, and load events merge it into the list.
     */
    public void setRxPresenter(RxPresenter rxPresenter) {
        mRxPresenter = rxPresenter;
        mRxPresenter.addRxBusSubscribe(DeleteDynamicEvent.class, rxBusSubscriber -> deleteMoment(((DeleteDynamicEvent) rxBusSubscriber).momentId));
        mRxPresenter.addRxBusSubscribe(LoadDynamicEvent.class, rxBusSubscriber -> updateMoment(((LoadDynamicEvent) rxBusSubscriber).moment));
    }

    @Override
    protected int getViewType(Moment item) {
        return item.medias.get(0) instanceof TLRPC.TL_messageMediaDocument ? 11 : 10;
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        // With gap handling off, span assignments are invalidated on every scroll so items can
        // move between columns. Turning off change animations and setting the change duration to 0
        // stop updated rows from cross-fading. The cast assumes the item animator is a
        // SimpleItemAnimator.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.getItemAnimator().setChangeDuration(0);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                layoutManager.invalidateSpanAssignments();
            }
        });
    }
}
