/*
 * Binds a vertical feed of moments into two row layouts: type 0 plays a video whose first media is
 * a document, and type 1 shows a swipeable photo pager. Both layouts share a bottom bar filled by
 * setBottom (author, counters, like, comment and more buttons), and payload rebinds refresh only
 * that bar. Tapping comment or more stores the row's moment in mSelectMoment, and the comment
 * sheet, popup actions, report, save, delete and visibility toggle read it from there.
 * setRxPresenter supplies the subscription owner for likes and menu requests, and it also listens
 * for delete, reload and progress events that remove, replace or refresh rows. A VideoPos set from
 * outside restores the entry animation or photo page for the row at its position.
 */
package org.telegram.ui.mvp.dynamic.adapter;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.guoliao.im.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.telegram.base.BaseAdapter;
import org.telegram.base.RxPresenter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.VideoPos;
import org.telegram.entity.eventbus.DeleteDynamicEvent;
import org.telegram.entity.eventbus.DynamicLikeEvent;
import org.telegram.entity.eventbus.LoadDynamicEvent;
import org.telegram.entity.eventbus.ProgressChangeEvent;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.CommentList;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.Support;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.DialogObject;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.MediaController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.AnimatorUtil;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.DynamicUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.RxUtil;
import org.telegram.myUtil.SimpleCallback;
import org.telegram.myUtil.StringUtil;
import org.telegram.myUtil.TiktokUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.api.BaseApi;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Cells.VideoCell4;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.CircleProgressView;
import org.telegram.ui.Components.DanmuView;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.WrapView;
import org.telegram.ui.Components.ZoomLayout;
import org.telegram.ui.Components.dialog.ReportDialog;
import org.telegram.ui.Components.dialog.pop.TiktokMorePop;
import org.telegram.ui.DialogsActivity;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.mvp.dynamic.fragment.CommentBottomFragment;
import org.telegram.ui.mvp.main.activity.ForwardActivity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

public class RecommendTiktokBindAdapter extends BaseAdapter<Moment> {
    /**
     * Comment sheet most recently opened by comment(); each tap on the comment button replaces it.
     */
    private CommentBottomFragment mCommentBottom;
    private RxPresenter mRxPresenter;
    /**
     * Moment whose comment or more button was tapped last; the popup callbacks read it when they
     * run, so a later tap on another row changes what they act on.
     */
    private Moment mSelectMoment;
    /**
     * Host fragment used to present screens, reach the parent activity and send messages; it must
     * be set before any row click handler runs.
     */
    private BaseFragment mBaseFragment;
    /**
     * Chooses whether llMe or llNotMe is visible in every bottom bar, read on each setBottom call.
     */
    private boolean isMe = false;
    /**
     * Passed to each VideoCell4 at bind time, so a change applies only to rows bound afterwards.
     */
    private boolean bind = false;
    private TiktokMorePop tiktokMorePop;
    /**
     * Page of the photo pager when more was tapped, or 0 for video rows; onSave uses it to pick
     * which media to save.
     */
    private int pagerPos;
    /**
     * Restore state for one row, matched by data index; the video branch clears it after running
     * its animation.
     */
    private VideoPos videoPos;

    /**
     * Takes effect on the next bind or payload refresh, because setBottom reads isMe each time.
     */
    public void setMe(boolean me) {
        this.isMe = me;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    @Override
    public void registerItemProvider() {
        // Video layout for view type 0, which getViewType returns when the first media is a
        // document.
        mProviderDelegate.registerProvider(new SimpleItemProvider<Moment>(0, R.layout.item_recommend_tiktok_video_bind) {

            @Override
            public void convert(BaseViewHolder holder, Moment item, int position) {
                VideoCell4 videoCell = holder.getView(R.id.videoCell);
                ZoomLayout zoomLayout = holder.getView(R.id.zoomLayout);
                FrameLayout frameLayoutWrapper = holder.getView(R.id.frameLayoutWrapper);
                WrapView viewShade = holder.getView(R.id.viewShade);
                SeekBar seekBar = holder.getView(R.id.seekBar);
                LinearLayout llProgress = holder.getView(R.id.llProgress);
                TextView tvProgress = holder.getView(R.id.tvProgress);
                TextView tvDuration = holder.getView(R.id.tvDuration);
                DanmuView danmuView = holder.getView(R.id.danmuView);
                View viewBottomShade = holder.getView(R.id.viewBottomShade);
                viewShade.setSyncView(zoomLayout);

                // Fetches the moment's comments with the arguments 0 and 60 as given and turns
                // each into a danmu bean, flagged when the commenter is the current user.
                RxUtil.addHttpSubscribe(BufferRequest.baseApi().getDynamicCommentList(item.moment_id, 0, 60), new CommonSubscriber<RespResult<CommentList>>() {
                    @Override
                    public void onNext(RespResult<CommentList> moment) {
                        // toList gathers all mapped beans into one list, so setDanmuBeans receives
                        // the whole set in a single call.
                        Flowable.fromIterable(moment.get().list).map(comment -> new DanmuView.DanmuBean(comment.message, UserObject.isUserSelf(comment.user))).toList().subscribe(list -> {
                            danmuView.setDanmuBeans(list);
                        });
                    }
                });

                // The "danmu_on" preference defaults to true and is flipped by the popup's danmu
                // action, so a new bind follows the latest setting.
                danmuView.setVisibility(SPUtils.getInstance().getBoolean("danmu_on", true) ? View.VISIBLE : View.GONE);
                videoCell.setBind(bind);
                videoCell.setTiktok(true);
                // Turns the video's size into target bounds; when des[3] is at least the screen
                // height (for example 2400 on a 2400-pixel screen) the bottom shade is hidden,
                // otherwise shown.
                int[] wh = TiktokUtil.calWHVideo(item);
                final int[] des = TiktokUtil.getDes(wh[0], wh[1]);
                if (des[3] >= ScreenUtils.getScreenHeight()) {
                    viewBottomShade.setVisibility(View.GONE);
                } else {
                    viewBottomShade.setVisibility(View.VISIBLE);
                }
                // The restore animation runs only for the row whose first data index equals
                // videoPos.pos and whose stored realWidth is non-zero; clearing videoPos makes it
                // run once, and every other bind animates to des over 200 ms.
                if (videoPos != null && getData().indexOf(item) == videoPos.pos && videoPos.realWidth != 0) {
                    TiktokUtil.animate(frameLayoutWrapper, videoPos);
                    videoPos = null;
                } else {
                    TiktokUtil.animate(200, frameLayoutWrapper, des[0], des[1], des[2], des[3], des[2], des[3]);
                }
                // Only the first media is played; getViewType sends a row here only when that
                // media is a document.
                videoCell.setMediaItem(item.medias.get(0));
                // A tap on the shade is forwarded to the cell, the same call the seek bar makes
                // after a seek.
                viewShade.onClick(view -> videoCell.onClick());

                // Fills the bottom bar before the player callbacks are attached, so the bar is
                // ready even if the video never reports readiness.
                setBottom(holder, item);
                videoCell.setOnReady(new VideoCell4.OnReady() {

                    @Override
                    public void onReady(SimpleExoPlayer videoPlayer) {

                    }

                    // On pause the progress row appears with both times as mm:ss; for example a
                    // position of 83500 ms shows "01:23", and the bar's max and progress take the
                    // millisecond values cast to int.
                    @Override
                    public void onPause(long currentPosition, long duration) {
                        llProgress.setVisibility(View.VISIBLE);
                        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                        tvProgress.setText(format.format(new Date(currentPosition)));
                        tvDuration.setText(format.format(new Date(duration)));
                        // Widens the seek bar's touch area through llProgress; each pause installs
                        // a fresh listener that replaces the previous one.
                        enlargeSeekBar(llProgress, seekBar);
                        seekBar.setMax((int) duration);
                        seekBar.setProgress((int) currentPosition);
                        // Replaced on every pause; while the user drags, only the position label
                        // follows, and the video moves when the touch ends.
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                                tvProgress.setText(format.format(new Date(progress)));
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // Seeks to the released position and then calls onClick, the same
                                // call the shade tap uses.
                                int progress = seekBar.getProgress();
                                videoCell.seekTo(progress);
                                videoCell.onClick();
                            }
                        });
                    }

                    @Override
                    public void onPlay() {
                        // Hides the progress row once playback runs again, so it is visible only
                        // while paused.
                        llProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onBuffer(long duration, float bufferPosition) {
                        FileLog.d("##progress bufferPosition  " + bufferPosition);
                        // A zero buffer position is skipped, so the secondary progress is not set
                        // back to zero by an early report.
                        if (bufferPosition == 0) {
                            return;
                        }
                        seekBar.setMax((int) duration);
                        seekBar.setSecondaryProgress((int) bufferPosition);
                    }
                });
            }

            @Override
            public void convertPayloads(BaseViewHolder helper, Moment item, int position, List<Object> payloads) {
                // Payload rebinds from changeProgress and updateMoment reach here and refresh only
                // the bottom bar, leaving the player, danmu and animation as they are.
                super.convertPayloads(helper, item, position, payloads);

                setBottom(helper, item);
            }
        });

        // Photo pager layout for view type 1, also used for rows with no media or a non-document
        // first media.
        mProviderDelegate.registerProvider(new SimpleItemProvider<Moment>(1, R.layout.item_recommend_tiktok_photo) {
            @Override
            public void convert(BaseViewHolder helper, Moment item, int pos) {
                ViewPager2 view = helper.getView(R.id.viewPager);
                LinearLayout mLlIndicator = helper.getView(R.id.ll_indicator);
                List<TLRPC.MessageMedia> medias = item.medias;
                // Subtracts the header count so the index handed to the inner adapter matches the
                // data list position.
                int layoutPos = helper.getLayoutPosition() - getHeaderLayoutCount();
                // Rows with no media stop here, before the pager, indicators or bottom bar are set
                // up.
                if (ObjectUtils.isEmpty(medias)) {
                    return;
                }
                // Each bind builds a new inner adapter, so paging state from a recycled row does
                // not carry over.
                DynamicPhotoAdapter adapter = new DynamicPhotoAdapter();
                adapter.setPosition(layoutPos);
                adapter.setInitPlay(true);
                view.setAdapter(adapter);

                adapter.setNewData(medias);

                // The indicator's tag holds the selected dot; moving from page 0 to 2 deselects
                // child 0, stores 2 and selects child 2, while reselecting the stored page returns
                // early, which also covers single-media rows that have no dots.
                view.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        if ((int) mLlIndicator.getTag() == position) {
                            return;
                        }
                        mLlIndicator.getChildAt((int) mLlIndicator.getTag()).setSelected(false);
                        mLlIndicator.setTag(position);
                        mLlIndicator.getChildAt((int) mLlIndicator.getTag()).setSelected(true);
                    }
                });

                // Dots are rebuilt on each bind: one 7x7 dp view per media with a 7 dp left gap
                // after the first, and none at all for a single media.
                mLlIndicator.removeAllViews();
                if (medias.size() > 1) {
                    for (int i = 0; i < medias.size(); i++) {
                        View v = new View(mContext);
                        v.setBackgroundResource(R.drawable.sel_indicator);
                        mLlIndicator.addView(v, LayoutHelper.createFrame(7, 7, Gravity.CENTER, i == 0 ? 0 : 7, 0, 0, 0));
                    }
                    mLlIndicator.getChildAt(0).setSelected(true);
                }
                // The tag must hold an int before any page change, since the page callback unboxes
                // it; setting it here, ahead of the restore below, lets setCurrentItem move the
                // dot from 0 to the restored page.
                mLlIndicator.setTag(0);
                // 恢复存储位置
                if (videoPos != null) {
                    // Only the row whose data index equals videoPos.pos jumps to the saved image
                    // without animation, and the inner adapter gets the same VideoPos; this branch
                    // does not clear it.
                    if (getData().indexOf(item) == videoPos.pos) {
                        view.setCurrentItem(videoPos.imgPos, false);
                        adapter.setVideoPos(videoPos);
                    }
                }

                ((DanmuView)helper.getView(R.id.danmuView)).setVisibility(SPUtils.getInstance().getBoolean("danmu_on", true) ? View.VISIBLE : View.GONE);
                setBottom(helper, item);

                adapter.setOnMediaClickListener(new DynamicPhotoAdapter.OnMediaClickListener() {
                    @Override
                    public void onMediaDoubleClick(View view, MotionEvent event) {
                        // Without a presenter there is no owner for the request, so the double tap
                        // does nothing.
                        if (mRxPresenter == null) {
                            return;
                        }
                        // An existing like stops the double tap here, so this gesture only adds
                        // likes and the cancel branches below are not reached from it.
                        if (UserUtil.alreadyLike(item.supports)) {
                            return;
                        }
                        ImageView ivLike = helper.getView(R.id.ivLike);
                        Observable observable = UserUtil.alreadyLike(item.supports) ? BufferRequest.instance().create(BaseApi.class).cancelLikeMoment(item.moment_id)
                                : BufferRequest.instance().create(BaseApi.class).likeMoment(item.moment_id);
                        // The like event is posted with the new state before the server answers,
                        // so listeners update at once.
                        RxBus.getDefault().post(new DynamicLikeEvent(!UserUtil.alreadyLike(item.supports)));
                        // On a successful response the subscriber reloads the moment; the callback
                        // is passed only when liking, and it does nothing.
                        mRxPresenter.addHttpSubscribe(observable, getCommonLoadDynamicSubscriber(item.moment_id, UserUtil.alreadyLike(item.supports) ? null : new SimpleCallback() {
                            @Override
                            public void callback() {
                            }
                        }));
                        // Optimistic local update: the count changes by one and the current user's
                        // support entry is appended, or every entry owned by the user is removed,
                        // before the reload replaces the moment.
                        if (UserUtil.alreadyLike(item.supports)) {
                            item.support_num--;
                            for (int i = item.supports.size() - 1; i >= 0; i--) {
                                if (UserUtil.isOwner(item.supports.get(i).user.id)) {
                                    item.supports.remove(i);
                                }
                            }
                        } else {
                            item.support_num++;
                            Support support = new Support();
                            support.user = UserConfig.getInstance().getCurrentUser();
                            item.supports.add(support);
                            AnimatorUtil.scale(ivLike, 400, new float[]{.8f, 1.2f, .9f, 1.f});
                        }
                        // A zero count shows the "Like" label instead of 0, and the colour and
                        // icon follow the updated supports list.
                        helper.setText(R.id.tvLikeNum, item.support_num > 0 ? String.valueOf(item.support_num) : ResUtil.getS(R.string.Like));
                        helper.setTextColor(R.id.tvLikeNum, ResUtil.getC(UserUtil.alreadyLike(item.supports) ? R.color.cl_f15f5a : R.color.white));
                        ivLike.setImageResource(UserUtil.alreadyLike(item.supports) ? R.drawable.ic_dynamic_like_on : R.drawable.btn_friend_heart_nor);
                    }

                    @Override
                    void onMediaLongClick(View view, MotionEvent event) {
                    }
                });
            }

            @Override
            public void convertPayloads(BaseViewHolder helper, Moment item, int position, List<Object> payloads) {
                super.convertPayloads(helper, item, position, payloads);
                setBottom(helper, item);
            }
        });
    }

    /**
     * Touches within 100 px above or below the seek bar and inside its horizontal span are rebuilt
     * and sent to the bar; others return false so the container does not consume them.
     */
    private void enlargeSeekBar(final View mContentView, final View childView) {
        mContentView.setOnTouchListener((v, event) -> {
            // 上下各100像素内的触摸转发给SeekBar
            Rect rect = new Rect();
            // getHitRect gives the bar's bounds in its parent's coordinates, the same space as the
            // container's touch event.
            childView.getHitRect(rect);

            if (event.getY() < rect.top - 100 || event.getY() > rect.bottom + 100
                    || event.getX() < rect.left || event.getX() > rect.right) {
                return false;
            }
            // For a hit rect with left 40, right 1040, top 500 and bottom 540, a touch at (540,
            // 430) lies within the 100 px band and is sent as x 500, y 520, with x kept between 0
            // and the bar width.
            float y = rect.top + rect.height() / 2;
            float x = event.getX() - rect.left;
            if (x < 0) {
                x = 0;
            } else if (x > rect.width()) {
                x = rect.width();
            }
            MotionEvent newEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
            return childView.onTouchEvent(newEvent);
        });
    }

    /**
     * Fills the bottom bar; moment_id 0 switches llBottomProgress and llBottom, the same marker
     * changeProgress uses to find rows whose progress it updates.
     */
    private void setBottom(BaseViewHolder helper, Moment item) {
        // The comment label shows the count only when the viewer owns the moment or comments are
        // not closed (comment_close != 1) and the count is non-zero; for example a non-owner with
        // comment_close 1 and 5 comments sees the generic label.
        helper.setGone(R.id.llBottomProgress, item.moment_id == 0).setGone(R.id.llBottom, item.moment_id != 0)
                .setGone(R.id.tvContent, !TextUtils.isEmpty(item.message))
                .setGone(R.id.llMe, isMe)
                .setGone(R.id.llNotMe, !isMe)
                .setText(R.id.tvContent, item.message)
                .setText(R.id.tvSeeNum, item.view_num + "")
                .setText(R.id.tvCollectNum, item.be_collect_num + "")
                .setText(R.id.tvName, StringUtil.getFirstNameFromCache(item.user))
                .setText(R.id.tvLikeNum, item.support_num > 0 ? String.valueOf(item.support_num) : ResUtil.getS(R.string.Like))
                .setText(R.id.tvMsgNum, (UserUtil.isOwner(item.user.id) || item.comment_close != 1) && item.comment_num != 0 ? String.valueOf(item.comment_num) : ResUtil.getS(R.string.DynamicComment));

        // Shows item.progress, which changeProgress writes for rows with moment_id 0 before a
        // payload refresh.
        CircleProgressView progressView = helper.getView(R.id.progressView);
        progressView.setProgress(item.progress);
        progressView.setBackgroundColor(ResUtil.getC(R.color.cl_5d6068));

        // Avatar and name both open the author's detail screen, passing 12 as given.
        helper.getView(R.id.ivAvatar).setOnClickListener(view1 -> mBaseFragment.presentFragment(UserDetail3Activity.instance(item.user.id, 12)));
        helper.getView(R.id.tvName).setOnClickListener(view1 -> mBaseFragment.presentFragment(UserDetail3Activity.instance(item.user.id, 12)));
        BackupImageViewUtil.setUserImage((ImageView) helper.getView(R.id.ivAvatar), item.user, 45);

        // Records the moment first because comment() reads mSelectMoment rather than a parameter.
        helper.getView(R.id.ivMsg).setOnClickListener(view -> {
            mSelectMoment = item;
            comment();
        });
        // Video rows have no pager, so the lookup yields null and the saved page is 0; photo rows
        // save the page shown at tap time.
        helper.getView(R.id.ivMore).setOnClickListener(view -> {
            ViewPager2 viewPager = helper.getView(R.id.viewPager);
            if(viewPager == null) {
                pagerPos = 0;
            } else {
                pagerPos = viewPager.getCurrentItem();
            }
            mSelectMoment = item;
            more(helper);
        });

        // Reinstalls the like icon and listener on every bind and payload refresh so they use the
        // current item.
        setLikeStatus(helper, item);
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        mBaseFragment = baseFragment;
    }

    /**
     * Each call adds three event subscriptions through the presenter: deletions remove the
     * matching row, reloads replace it, and progress events update rows with moment_id 0.
     */
    public void setRxPresenter(RxPresenter rxPresenter) {
        mRxPresenter = rxPresenter;
        mRxPresenter.addRxBusSubscribe(DeleteDynamicEvent.class, s -> {
            deleteMoment(((DeleteDynamicEvent) s).momentId);
        });
        mRxPresenter.addRxBusSubscribe(LoadDynamicEvent.class, s -> {
            updateMoment(((LoadDynamicEvent) s).moment);
        });
        mRxPresenter.addRxBusSubscribe(ProgressChangeEvent.class, s -> {
            changeProgress(((ProgressChangeEvent) s).progress);
        });
    }

    /**
     * Updates every row with moment_id 0, not just the first, and uses payload 1 so only the
     * bottom bar rebinds.
     */
    private void changeProgress(int progress) {
        for (int i = getData().size() - 1; i >= 0; i--) {
            if (getData().get(i).moment_id == 0) {
                getData().get(i).progress = progress;
                notifyItemChanged(i, 1);
            }
        }
    }

    public void updateMoment(Moment moment) {
        // DynamicUtil returns the replaced row's index or -1 when the moment is not in the list,
        // in which case nothing is refreshed.
        int i = DynamicUtil.updateMoment(mData, moment);
        if (i != -1) {
            notifyItemChanged(i, 1);
        }
    }

    /**
     * On a successful response the moment is reloaded through DynamicUtil, and only then does the
     * optional callback run.
     */
    private CommonSubscriber<RespResult<BoolResponse>> getCommonLoadDynamicSubscriber(long momentId, SimpleCallback callback) {
        return new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> boolResponseRespResult) {
                // This skips when the result is empty or unsuccessful, matching the check in
                // deleteMoment.
                if (boolResponseRespResult.isEmpty() || !boolResponseRespResult.get().isSuccess()) {
                    return;
                }
                DynamicUtil.loadDynamic(momentId);
                if (callback != null) {
                    callback.callback();
                }
            }
        };
    }

    /**
     * Builds a new popup per tap; its callbacks read mSelectMoment and pagerPos when clicked, and
     * it opens anchored at the more button with offsets of screen width minus 8 dp and minus 5 dp.
     */
    private void more(BaseViewHolder holder) {
        tiktokMorePop = new TiktokMorePop(mBaseFragment.getParentActivity());
        tiktokMorePop.setMoment(mSelectMoment);
        tiktokMorePop.setOnClickListener(new TiktokMorePop.OnClickListener() {
            @Override
            public void onForward() {
                forward(mSelectMoment);
            }

            @Override
            public void onShare() {
                MyToastUtil.showShort(R.string.development);
            }

            @Override
            public void onDanmu() {
                // danmuOn holds the value before the flip, so true hides this row's danmu view;
                // other rows follow the new value when they rebind.
                boolean danmuOn = SPUtils.getInstance().getBoolean("danmu_on", true);
                SPUtils.getInstance().put("danmu_on", !danmuOn);
                View view = holder.getView(R.id.danmuView);
                if (view != null) {
                    MyToastUtil.showShort(danmuOn ? R.string.DanmuOpened : R.string.DanmuClosed);
                    view.setVisibility(danmuOn ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onReport() {
                // Reports only the selected moment, sending the chosen text as an "other" report
                // reason, and shows a toast when the server reports success.
                ReportDialog bottomDialog = new ReportDialog(mContext);
                bottomDialog.setDelegate(new ReportDialog.Delegate() {
                    @Override
                    public void select(String text) {
                        ArrayList<Long> ids = new ArrayList<>();
                        ids.add(mSelectMoment.moment_id);
                        TLRPC.TL_inputReportReasonOther reason = new TLRPC.TL_inputReportReasonOther();
                        reason.text = text;
                        mRxPresenter.addHttpSubscribe(BufferRequest.baseApi().reportMoments(ids, reason), new CommonSubscriber<RespResult<BoolResponse>>() {
                            @Override
                            public void onNext(RespResult<BoolResponse> boolResponseRespResult) {
                                if (boolResponseRespResult.get().isSuccess()) {
                                    MyToastUtil.showShort(R.string.ReportSuccess);
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }
                        });
                    }
                });
                bottomDialog.show();
            }

            @Override
            public void onSave() {
                // Saves the media at the page recorded when more was tapped, so a photo row saves
                // the image that was on screen then.
                save(mSelectMoment.medias.get(pagerPos));
            }

            @Override
            public void onDelete() {
                deleteMoment();
            }

            @Override
            public void onPrivate() {
                _private();
            }
        });

        tiktokMorePop.showPopupWindow(holder.getView(R.id.ivMore), AndroidUtilities.displaySize.x - AndroidUtilities.dp(8), -AndroidUtilities.dp(5));
    }

    /**
     * Switches visibility between state 2 and 0; the toast reads the state before the reload, so a
     * moment at state 0 is sent 2 and shows the only-me message.
     */
    private void _private() {
        mRxPresenter.addHttpSubscribe(BufferRequest.baseApi().setDynamicVisibility(mSelectMoment.moment_id, mSelectMoment.state == 2 ? 0 : 2), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> boolResponseRespResult) {
                if (mSelectMoment.state != 2) {
                    MyToastUtil.showShort(ResUtil.getS(R.string.OnlyMeSee));
                } else {
                    MyToastUtil.showShort(ResUtil.getS(R.string.AllSee));
                }
                // Reloads the moment so the row and its state reflect the server after the change.
                DynamicUtil.loadDynamic(mSelectMoment.moment_id);
            }
        });
    }

    private void comment() {
        Moment item = mSelectMoment;
        // The sheet learns whether the viewer owns the moment and whether comments are open
        // (comment_close 0), and its count callback reloads the moment so the row's comment label
        // updates.
        mCommentBottom = CommentBottomFragment.newInstance(UserObject.isUserSelf(item.user), item.moment_id, item.user.id, item.comment_num, item.comment_close == 0);
        mCommentBottom.setBaseFragment(mBaseFragment);
        mCommentBottom.setCommentCountCallback(() -> DynamicUtil.loadDynamic(item.moment_id));
        // The host activity must be a LaunchActivity, because its support fragment manager shows
        // the sheet.
        mCommentBottom.show(((LaunchActivity) mBaseFragment.getParentActivity()).getSupportFragmentManager(), "comment");
    }

    /**
     * Same optimistic toggle as the double tap, but here a second tap cancels a like; every
     * decision is read before supports change, so request, event and callback agree.
     */
    private void setLikeStatus(BaseViewHolder helper, Moment item) {
        ImageView view = (ImageView) helper.getView(R.id.ivLike);
        view.setImageResource(UserUtil.alreadyLike(item.supports) ? R.drawable.ic_dynamic_like_on : R.drawable.btn_friend_heart_nor);
        helper.getView(R.id.ivLike).setOnClickListener(view1 -> {
            if (mRxPresenter == null) {
                return;
            }
            Observable observable = UserUtil.alreadyLike(item.supports) ? BufferRequest.instance().create(BaseApi.class).cancelLikeMoment(item.moment_id)
                    : BufferRequest.instance().create(BaseApi.class).likeMoment(item.moment_id);
            // For a liked moment with support_num 3, a tap sends cancelLikeMoment, posts a false
            // like event, drops the count to 2 and removes the user's support entries.
            RxBus.getDefault().post(new DynamicLikeEvent(!UserUtil.alreadyLike(item.supports)));
            mRxPresenter.addHttpSubscribe(observable, getCommonLoadDynamicSubscriber(item.moment_id, UserUtil.alreadyLike(item.supports) ? null : new SimpleCallback() {
                @Override
                public void callback() {
                }
            }));
            if (UserUtil.alreadyLike(item.supports)) {
                item.support_num--;
                for (int i = item.supports.size() - 1; i >= 0; i--) {
                    if (UserUtil.isOwner(item.supports.get(i).user.id)) {
                        item.supports.remove(i);
                    }
                }
            } else {
                item.support_num++;
                Support support = new Support();
                support.user = UserConfig.getInstance().getCurrentUser();
                item.supports.add(support);
                AnimatorUtil.scale(view, 400, new float[]{.8f, 1.2f, .9f, 1.f});
            }
            helper.setText(R.id.tvLikeNum, item.support_num > 0 ? String.valueOf(item.support_num) : ResUtil.getS(R.string.Like));
            helper.setTextColor(R.id.tvLikeNum, ResUtil.getC(UserUtil.alreadyLike(item.supports) ? R.color.cl_f15f5a : R.color.white));
            view.setImageResource(UserUtil.alreadyLike(item.supports) ? R.drawable.ic_dynamic_like_on : R.drawable.btn_friend_heart_nor);
        });
    }

    public void deleteMoment() {
        // The id is captured before the dialog opens, so a later change of mSelectMoment does not
        // change which moment is deleted.
        final long momentId = mSelectMoment.moment_id;
        DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.DeleteDynamicHint), ResUtil.getS(R.string.Delete), 0xffde3a3a, () -> {
            mRxPresenter.addHttpSubscribe(BufferRequest.baseApi().deleteMoment(momentId), new CommonSubscriber<RespResult<BoolResponse>>() {
                @Override
                public void onNext(RespResult<BoolResponse> boolResponseRespResult) {
                    if (boolResponseRespResult.isEmpty() || !boolResponseRespResult.get().isSuccess()) {
                        return;
                    }
                    // The row is not removed here; the deletion event posted on success reaches
                    // the subscription from setRxPresenter, which calls deleteMoment(id).
                    RxBus.getDefault().post(new DeleteDynamicEvent(momentId));
                }
            });
        });
    }

    /**
     * Removes only the first row with this id and leaves the list unchanged when none matches.
     */
    public void deleteMoment(long momentId) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).moment_id == momentId) {
                remove(i);
                break;
            }
        }
    }

    private void save(TLRPC.MessageMedia mediaItem) {
        // Storage permission is requested first; a denial or a null media returns without saving.
        mRxPresenter.addDisposable(new RxPermissions(ActivityUtils.getTopActivity()).request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (!aBoolean) {
                    return;
                }
                if (mediaItem == null) {
                    return;
                }
                File file = null;
                String fileName = null;
                if (mediaItem instanceof TLRPC.TL_messageMediaPhoto) {
                    ArrayList<TLRPC.PhotoSize> arr = mediaItem.photo.sizes;
                    if (arr.size() > 0) {
                        // Photos are saved from the stored size closest to
                        // AndroidUtilities.getPhotoSize(), while documents use their own file
                        // path.
                        TLRPC.PhotoSize sizeFull = FileLoader.getClosestPhotoSizeWithSize(arr, AndroidUtilities.getPhotoSize());
                        if (sizeFull != null) {
                            file = FileLoader.getPathToAttach(sizeFull, mediaItem.ttl_seconds != 0);
                        }
                    }
                } else if (mediaItem instanceof TLRPC.TL_messageMediaDocument) {
                    file = FileLoader.getPathToAttach(mediaItem.document, mediaItem.ttl_seconds != 0);
                }

                if (file != null) {
                    // The media type flag is 1 for documents and 0 for photos, fileName stays
                    // null, and the toast follows the saveFile call.
                    MediaController.saveFile(file.toString(), ActivityUtils.getTopActivity(), mediaItem instanceof TLRPC.TL_messageMediaDocument ? 1 : 0, fileName, null);
                    MyToastUtil.showShort(R.string.SaveAlbumHint);
                }
            }
        }));
    }

    private void forward(Moment moment) {
        Bundle args = new Bundle();
        args.putBoolean("onlySelect", true);
        args.putInt("dialogsType", 3);
        args.putInt("messagesCount", 1);
        args.putInt("hasDynamic", 1);
        args.putBoolean("resetDelegate", false);
        // Opens the dialog picker; its delegate either sends the moment to several chats or opens
        // the single chosen chat and sends it there.
        ForwardActivity fragment = ForwardActivity.instance();
        fragment.setDelegate(new DialogsActivity.DialogsActivityDelegate() {
            @Override
            public void didSelectDialogs(BaseFragment fragment, ArrayList<Long> dids, CharSequence message, boolean param) {
                // With several chats, each receives the optional typed text and then the moment's
                // first media, tagged with the moment id, author id and message, and the picker
                // closes afterwards.
                if (dids.size() > 1) {
                    for (int a = 0; a < dids.size(); a++) {
                        long did = dids.get(a);
                        if (message != null) {
                            mBaseFragment.getSendMessagesHelper().sendMessage(message.toString(), did, null, null, true, null, null, null, true, 0);
                        }
                        HashMap<String, String> params = new HashMap<>();
                        params.put("moment_id", String.valueOf(moment.moment_id));
                        params.put("momentUserId", String.valueOf(moment.user.id));
                        params.put("momentMessage", moment.message);

                        if (moment.medias.get(0) instanceof TLRPC.TL_messageMediaPhoto) {
                            mBaseFragment.getSendMessagesHelper().sendMessage((TLRPC.TL_photo) moment.medias.get(0).photo, null, did, null, null, null, null, params, true, 0, 0, null);
                        } else if (moment.medias.get(0) instanceof TLRPC.TL_messageMediaDocument) {
                            mBaseFragment.getSendMessagesHelper().sendMessage((TLRPC.TL_document) moment.medias.get(0).document, null, null, did, null, null, null, null, params, true, 0, 0, null);
                        }
                    }
                    fragment.finishFragment();
                } else {
                    // The dialog id splits into low and high 32 bits: a positive low part is a
                    // user, a negative one a chat (did -1234 gives chat_id 1234), and zero means
                    // the high part is an encrypted chat id.
                    long did = dids.get(0);
                    int lower_part = (int) did;
                    int high_part = (int) (did >> 32);
                    Bundle args = new Bundle();
                    args.putBoolean("scrollToTopOnResume", true);
                    if (lower_part != 0) {
                        if (lower_part > 0) {
                            args.putInt("user_id", lower_part);
                        } else if (lower_part < 0) {
                            args.putInt("chat_id", -lower_part);
                        }
                    } else {
                        args.putInt("enc_id", high_part);
                    }
                    if (lower_part != 0) {
                        if (!mBaseFragment.getMessagesController().checkCanOpenChat(args, fragment)) {
                            return;
                        }
                    }

                    // Group chats where sending is not allowed show a toast and stop before any
                    // chat is opened or message sent.
                    if (DialogObject.isGroup(did) && !ChatObject.canSendMessages(MessagesController.getInstance(UserConfig.selectedAccount).getChat(-lower_part))) {
                        MyToastUtil.showShort(R.string.SendMessageRestrictedTip);
                        return;
                    }

                    ChatActivity chatActivity = new ChatActivity(args);
                    // On phones the host fragment leaves the back stack after the chat opens; if
                    // the chat cannot be presented, the picker closes and the sends below still
                    // run.
                    if (mBaseFragment.presentFragment(chatActivity, true)) {
                        if (!AndroidUtilities.isTablet()) {
                            mBaseFragment.removeSelfFromStack();
                        }
                    } else {
                        fragment.finishFragment();
                    }
                    if (message != null) {
                        mBaseFragment.getSendMessagesHelper().sendMessage(message.toString(), did, null, null, true, null, null, null, true, 0);
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("moment_id", String.valueOf(moment.moment_id));
                    params.put("momentUserId", String.valueOf(moment.user.id));
                    params.put("momentMessage", moment.message);
                    if (moment.medias.get(0) instanceof TLRPC.TL_messageMediaPhoto) {
                        mBaseFragment.getSendMessagesHelper().sendMessage((TLRPC.TL_photo) moment.medias.get(0).photo, null, did, null, null, null, null, params, true, 0, 0, null);
                    } else if (moment.medias.get(0) instanceof TLRPC.TL_messageMediaDocument) {
                        mBaseFragment.getSendMessagesHelper().sendMessage((TLRPC.TL_document) moment.medias.get(0).document, null, null, did, null, null, null, null, params, true, 0, 0, null);
                    }
                }
            }
        });
        mBaseFragment.presentFragment(fragment);
    }

    @Override
    protected int getViewType(Moment item) {
        // A document as the first media selects the video layout; any other first media, or none,
        // selects the photo layout, which returns early for an empty list.
        if (!item.medias.isEmpty() && item.medias.get(0) instanceof TLRPC.TL_messageMediaDocument) {
            return 0;
        }
        return 1;
    }

    /**
     * Used on the next bind of the row whose data index matches videoPos.pos; call it before
     * notifying the adapter of new data.
     */
    public void setVideoPos(VideoPos videoPos) {
        this.videoPos = videoPos;
    }
}
