/*
 * Each history row can be one of four kinds: a follow, a comment, a like, or just a moment. The
 * row's user, text, time and news key come from whichever part is present. The key, made of a type
 * (3 follow, 1 comment, 2 like) and an id, is looked up in mUpdates to decide the red dot. A
 * thumbnail of the moment's first media, or its text when it has none, is shown on the right.
 */
package org.telegram.ui.mvp.dynamic.adapter;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.List;

import org.telegram.base.BaseAdapter;
import org.telegram.entity.response.DynamicHistoryBean;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.MomentUpdateData;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.StringUtil;
import org.telegram.myUtil.TimeUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

/**
 * The rows of one history tab: who liked or commented on my moments (with the moment), whom I
 * follow and who follows me, the moments I liked. Rows named in the new-news list get a red dot.
 */
public class DynamicHistoryAdapter extends BaseAdapter<DynamicHistoryBean> {
    private BaseFragment mBaseFragment;
    private List<MomentUpdateData> mUpdates;
    private int mType;

    public void setBaseFragment(BaseFragment baseFragment) {
        mBaseFragment = baseFragment;
    }

    /** The news not seen yet (may be null) and the tab's type. */
    public void setMsgId(List<MomentUpdateData> updates, int type) {
        mUpdates = updates;
        mType = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dynamic_history;
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicHistoryBean item) {
        TLRPC.User user;
        String what;
        int date;
        long newsId;
        int newsType;
        // The parts are checked in order and the first non-null one wins. A row that had both a
        // follow and a comment would show as a follow.
        if (item.getFollowUser() != null) {
            user = item.getFollowUser().user;
            // mType 3 shows the "you follow" text; any other tab shows "followed you".
            what = ResUtil.getS(mType == 3 ? R.string.HistoryYouFollow : R.string.HistoryFollowedYou);
            date = item.getFollowUser().date;
            newsId = item.getFollowUser().listId;
            newsType = 3;
        } else if (item.getCommentFull() != null) {
            user = item.getCommentFull().user;
            what = item.getCommentFull().message;
            date = item.getCommentFull().date;
            // comment_id is used when it is non-zero, else id, so the key matches the update id
            // stored for the comment.
            newsId = item.getCommentFull().comment_id == 0 ? item.getCommentFull().id : item.getCommentFull().comment_id;
            newsType = 1;
        } else if (item.getSupportFull() != null) {
            user = item.getUser();
            what = ResUtil.getS(R.string.HistoryLikedYourMoment);
            date = item.getSupportFull().date;
            newsId = item.getSupportFull().support_id;
            newsType = 2;
        } else {
            Moment moment = item.getMoment();
            user = moment == null ? null : moment.user;
            what = "";
            date = moment == null ? 0 : moment.time;
            newsId = -1;
            newsType = -1;
        }
        // When the chosen part has no user, the item's own user is used. The name and avatar may
        // still be null here.
        if (user == null) {
            user = item.getUser();
        }
        final TLRPC.User author = user;
        BackupImageViewUtil.setUserImage(helper.getView(R.id.biv_avatar), author, 40);
        helper.setText(R.id.tv_name, StringUtil.getFirstNameFromCache(author))
                .setText(R.id.tv_content, what)
                .setGone(R.id.tv_content, !ObjectUtils.isEmpty(what))
                .setText(R.id.tv_time, date == 0 ? "" : TimeUtil.formatDynamicTime(date))
                .setGone(R.id.view_dot, isNew(newsType, newsId));
        // The avatar opens a profile only when there is a user and a fragment to show it from.
        helper.getView(R.id.biv_avatar).setOnClickListener(v -> {
            if (author != null && mBaseFragment != null) {
                mBaseFragment.presentFragment(UserDetail3Activity.instance(author.id));
            }
        });

        Moment moment = item.getMoment();
        // A moment with media shows a thumbnail of the first item; without media its text is
        // shown; without a moment both are hidden.
        boolean hasMedia = moment != null && ObjectUtils.isNotEmpty(moment.medias);
        helper.setGone(R.id.iv_media, hasMedia)
                .setGone(R.id.tv_moment, moment != null && !hasMedia)
                .setText(R.id.tv_moment, moment == null ? "" : moment.message);
        if (hasMedia) {
            TLRPC.MessageMedia media = moment.medias.get(0);
            // A photo's thumbnail is preferred; a document is used only when there is no photo.
            if (media.photo != null) {
                BackupImageViewUtil.setImage(helper.getView(R.id.iv_media), media.photo, 56);
            } else if (media.document != null) {
                BackupImageViewUtil.setImage(helper.getView(R.id.iv_media), media.document, 56, null);
            }
        }
    }

    private boolean isNew(int newsType, long newsId) {
        // Without a news list, or for a row with no key, no dot is shown.
        if (mUpdates == null || newsType == -1) {
            return false;
        }
        // This is a linear scan of the news list for each bound row. A match needs both the type
        // and the id to be equal, so a comment and a like that share an id are not confused.
        for (MomentUpdateData update : mUpdates) {
            if (update.update_type == newsType && update.update_id == newsId) {
                return true;
            }
        }
        return false;
    }
}
