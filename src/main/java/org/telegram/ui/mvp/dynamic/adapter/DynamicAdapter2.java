/*
 * Builds on DynamicAdapter's row binding and adds an emoji comment bar that sends both comments
 * and replies through the base class's request methods. Rows also get a blank-area tap listener. A
 * photo or video tap opens a full-screen pager: the whole list is posted on the event bus, then a
 * VideoPos tells the receiver which moment and page to start on. Playback follows whether the feed
 * is visible to the user.
 */
package org.telegram.ui.mvp.dynamic.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.telegram.entity.VideoPos;
import org.telegram.entity.response.Comment;
import org.telegram.entity.response.Moment;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.mvp.dynamic.CommentViewEmoji;
import org.telegram.ui.mvp.dynamic.activity.DynamicMain2Activity;
import org.telegram.ui.mvp.dynamic.activity.TiktokActivity;
import org.telegram.ui.mvp.dynamic.presenter.FriendDynamicPresenter;

/**
 * The friends' moments feed: DynamicAdapter's rows with the emoji comment bar (comments and
 * replies), a tap on a row's blank part, and a tap on a photo or video opening the moments full
 * screen at that moment (type 1: the list is handed on through "tiktok_detail_data"; in place on the
 * moments home, else in TiktokActivity).
 */
public class DynamicAdapter2 extends DynamicAdapter {
    private CommentViewEmoji mCommentViewEmoji;
    private View.OnClickListener mOnBlank;
    private boolean mUserVisible;

    public void setRxPresenter(FriendDynamicPresenter presenter, CommentViewEmoji commentView) {
        setRxPresenter(presenter);
        mCommentViewEmoji = commentView;
        // Both paths end in the base class's requests, whose success reloads the moment and so
        // redraws the row with the new comment or reply.
        commentView.setOnSendCommentListener(new CommentViewEmoji.OnSendCommentListener() {
            @Override
            public void onSendComment(long momentId, String text, int anonymous) {
                sendComment(momentId, text, anonymous);
            }

            @Override
            public void onSendCommentReply(long momentId, long commentId, long replyId, String text) {
                sendReply(momentId, commentId, replyId, text);
            }
        });
    }

    /** A tap on a row outside its buttons (the feed hides the comment bar). */
    public void setOnBlank(View.OnClickListener onBlank) {
        mOnBlank = onBlank;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisible = isVisibleToUser;
    }

    /** After the list moved: plays the video now on screen while the feed is shown. */
    public void scrollVideo(boolean allStop) {
        // When the feed isn't visible to the user, every video stops even if allStop is false.
        toggleVideo(allStop || !mUserVisible);
    }

    @Override
    protected void convert(BaseViewHolder helper, Moment item) {
        super.convert(helper, item);
        // This is set after super.convert so it is not overwritten. A null mOnBlank clears the
        // row's click listener.
        helper.itemView.setOnClickListener(mOnBlank);
    }

    @Override
    protected void showCommentInput(long momentId, Comment replyTo) {
        if (mCommentViewEmoji == null) {
            return;
        }
        if (replyTo == null) {
            mCommentViewEmoji.show(momentId);
        } else {
            mCommentViewEmoji.showReply(momentId, replyTo);
        }
    }

    @Override
    protected void onMediaClick(BaseViewHolder helper, Moment item, int page) {
        // An unsent moment (id 0) or a missing fragment opens nothing.
        if (item.moment_id == 0 || mBaseFragment == null) {
            return;
        }
        // The moment's index in the current data becomes the pager's starting position; indexOf
        // gives -1 if the item is no longer in the list.
        int position = getData().indexOf(item);
        // view_num is only raised on the local copy; the row isn't redrawn here.
        ++item.view_num;
        // The list is posted before the VideoPos, so the full-screen pager has its data when the
        // position arrives.
        LiveEventBus.get("tiktok_detail_data", Object.class).post(getData());
        VideoPos videoPos = new VideoPos();
        videoPos.setType(1);
        videoPos.setPos(position);
        videoPos.imgPos = page;
        if (mBaseFragment instanceof DynamicMain2Activity) {
            // The moments home shows the pager in place of the feed (FriendDynamicCoverFragment).
            ((DynamicMain2Activity) mBaseFragment).changePos(true);
            LiveEventBus.get("tiktok_open_close").post(videoPos);
        } else {
            mBaseFragment.presentFragment(TiktokActivity.instance(videoPos, ResUtil.getS(R.string.DynamicDetail)));
        }
    }
}
