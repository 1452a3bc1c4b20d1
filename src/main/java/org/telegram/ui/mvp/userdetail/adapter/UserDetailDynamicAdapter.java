/*
 * Shows a user's moments in a staggered grid as photo (type 10) or video (type 11) cells, each
 * with the poster's avatar, name, text and like button. A like tap posts a DynamicLikeEvent and
 * sends a like or unlike request through the presenter. On success the moment is reloaded, and for
 * a like only, the cell's count and icon are updated at once with a scale animation.
 * setRxPresenter only stores the presenter, and no RxBus events are subscribed here.
 */
package org.telegram.ui.mvp.userdetail.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.BaseAdapter;
import org.telegram.base.RxPresenter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.DynamicLikeEvent;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.Moment;
import org.telegram.myUtil.AnimatorUtil;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.DynamicUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.SimpleCallback;
import org.telegram.myUtil.StringUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.api.BaseApi;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Cells.VideoCell;
import org.telegram.ui.Components.ScaleFragment;

public class UserDetailDynamicAdapter extends BaseAdapter<Moment> {
    @Override
    public void registerItemProvider() {
        // Type 10 is used for any first media that is not a document. medias.get(0) is read, so
        // every moment needs at least one media.
        mProviderDelegate.registerProvider(new SimpleItemProvider<Moment>(10, R.layout.item_user_detail_dynamic_photo_2) {
            @Override
            public void convert(BaseViewHolder holder, Moment item, int position) {
                ImageView ivMedia = holder.getView(R.id.iv_media);

                ScaleFragment scaleFragment = holder.getView(R.id.scaleFragment);
                List<TLRPC.MessageMedia> medias = item.medias;
                TLRPC.MessageMedia messageMedia = medias.get(0);
                ArrayList<TLRPC.PhotoSize> photoSizes = messageMedia.photo.sizes;
                // The last size with nonzero dimensions sets the ratio: w/h for portrait, for
                // example 600x900 gives ≈ 0.667, and 1 otherwise.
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

                BackupImageViewUtil.setImage(ivMedia, item.medias.get(0).photo, 124);
                // BaseViewHolder.setGone takes a visible flag, so the multi-media badge shows only
                // when there is more than one media.
                holder.setGone(R.id.iv_type, item.medias.size() > 1);
                commonConvert(holder, item, position);
            }
        });

        mProviderDelegate.registerProvider(new SimpleItemProvider<Moment>(11, R.layout.item_user_detail_dynamic_video_2) {
            @Override
            public void convert(BaseViewHolder holder, Moment item, int position) {
                ScaleFragment scaleFragment = holder.getView(R.id.scale_fragment);

                TLRPC.MessageMedia messageMedia = item.medias.get(0);
                if (messageMedia instanceof TLRPC.TL_messageMediaDocument) {
                    TLRPC.TL_messageMediaDocument mediaDocument = (TLRPC.TL_messageMediaDocument) messageMedia;
                    TLRPC.Document document = mediaDocument.document;
                    // The last video attribute sets the width-to-height ratio, capped at 1, so a
                    // 1920x1080 video gives 1.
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

    private void commonConvert(BaseViewHolder holder, Moment item, int position) {

        BackupImageViewUtil.setUserImage(holder.getView(R.id.iv_avatar), item.user, 45);
        // The message is shown as is, without stripping whitespace, and is hidden when blank.
        holder.setText(R.id.tvName, StringUtil.getFirstNameFromCache(item.user)).setText(R.id.tv_like_count, item.support_num + "").setText(R.id.tv_content, item.message)
                .setGone(R.id.tv_content, !StringUtils.isSpace(item.message))
                .setImageResource(R.id.iv_like, UserUtil.alreadyLike(item.supports) ? R.drawable.btn_praise_sel : R.drawable.ic_search_heart);

        // Captured for the success callback, which changes the icon after the request finishes.
        ImageView ivLike = holder.getView(R.id.iv_like);
        holder.getView(R.id.ll_like_count).setOnClickListener(v -> {
            // Ignored until a presenter is set through setRxPresenter.
            if (mRxPresenter == null) {
                return;
            }
            Observable<RespResult<BoolResponse>> observable = UserUtil.alreadyLike(item.supports)
                    ? BufferRequest.instance().create(BaseApi.class).cancelLikeMoment(item.moment_id)
                    : BufferRequest.instance().create(BaseApi.class).likeMoment(item.moment_id);

            RxBus.getDefault().post(new DynamicLikeEvent(!UserUtil.alreadyLike(item.supports)));
            // When unliking, the callback is null, so only a successful like updates the cell
            // here. The new count is built from support_num as read at tap time, so 4 becomes 5,
            // and the item's own fields are left unchanged.
            mRxPresenter.addHttpSubscribe(observable, getCommonLoadDynamicSubscriber(item.moment_id, UserUtil.alreadyLike(item.supports) ? null : new SimpleCallback() {
                @Override
                public void callback() {
                    holder.setText(R.id.tv_like_count, String.valueOf(item.support_num + 1));
                    ivLike.setImageResource(R.drawable.btn_praise_sel);
                    // Animates the icon through the scale values 0.8, 1.2, 0.9 and 1 over a
                    // duration of 300.
                    AnimatorUtil.scale(ivLike, 300, 0.8F, 1.2F, 0.9F, 1F);
                }
            }));
        });

    }

    private RxPresenter mRxPresenter;

    /**
     * Until this is called, like taps return without doing anything.
     */
    public void setRxPresenter(RxPresenter rxPresenter) {
        mRxPresenter = rxPresenter;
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

        // Gap handling is off, so span assignments are redone on every scroll. Change animations
        // are disabled, which relies on the item animator being a SimpleItemAnimator.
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

    /**
     * callback may be null. When set, it runs only after a non-empty and successful result, and
     * after the reload is triggered.
     */
    private CommonSubscriber<RespResult<BoolResponse>> getCommonLoadDynamicSubscriber(long momentId, SimpleCallback callback) {
        return new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> result) {
                // Callback runs only after a non-empty and successful result, after the reload is
                // triggered.
                if (!result.isEmpty() && result.get().isSuccess()) {
                    DynamicUtil.loadDynamic(momentId);

                    if (callback != null) {
                        callback.callback();
                    }
                }
            }
        };
    }
}
