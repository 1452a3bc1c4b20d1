/*
 * Binds each feed moment into a list row: avatar, name, text, time, action buttons, a media grid,
 * a comment list and a line of likes. convert fills the fixed views through the holder and then
 * rebuilds three dynamic areas through addMedia, addComment and addLike. Commenter and liker names
 * in both lists are built by setSpanUser as tappable spans. Navigation goes through the fragment
 * given to setBaseFragment, and comment taps go to the listener from setOnItemClickListener; until
 * these are set, those taps do nothing.
 */
package org.telegram.ui.mvp.dynamic.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.BaseAdapter;
import org.telegram.entity.response.Comment;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.Support;
import org.telegram.messenger.ImageReceiver;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.StringUtil;
import org.telegram.myUtil.TimeUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.CustomImageView;
import org.telegram.ui.Components.FlowLayout;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.touchspan.QMUISpanTouchFixTextView;
import org.telegram.ui.Components.touchspan.QMUITouchableSpan;
import org.telegram.ui.mvp.dynamic.activity.BigImageActivity;
import org.telegram.ui.mvp.dynamic.activity.FullTextActivity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

/**
 * Adapter over Moment rows; the row layout comes from getLayoutId and each row is filled by
 * convert.
 */
public class CircleOfFriendListAdapter extends BaseAdapter<Moment> {
    /**
     * Receives comment taps and long presses; may be null, so every use is guarded.
     */
    private CircleOfFriendListAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Host fragment used to open the image viewer, full-text and user detail screens; taps that
     * need it are ignored while it is null.
     */
    private BaseFragment mBaseFragment;

    public CircleOfFriendListAdapter() {
        //置头和空布局
        setHeaderAndEmpty(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_circle_of_friend;
    }

    @Override
    protected void convert(BaseViewHolder helper, Moment item) {
        // The 45 and the 4dp radius are passed straight to the avatar helper.
        BackupImageViewUtil.setUserImage(helper.getView(R.id.biv_avatar), item.user, 45, SizeUtils.dp2px(4));

        // In this holder, setGone(id, flag) shows the view when flag is true and hides it
        // otherwise, so each condition below is the case in which the view is visible.
        helper.setText(R.id.tv_nickname, StringUtil.getFirstNameFromCache(item.user))
                .setText(R.id.tv_content, item.message)
                .setText(R.id.tv_create_time, TimeUtil.formatDynamicTime(item.time))
                //点赞评论按钮
                .addOnClickListener(R.id.iv_action)
                .addOnClickListener(R.id.biv_avatar)
                .addOnClickListener(R.id.tv_delete)
                .addOnClickListener(R.id.tv_nickname)
                //动态分割线
                .setGone(R.id.view_line, helper.getLayoutPosition() - getHeaderLayoutCount() < mData.size() - 1)
                .setGone(R.id.tv_content, !StringUtils.isSpace(item.message))
                //删除
                .setGone(R.id.tv_delete, item.user.id == UserConfig.getInstance().clientUserId)
                //评论和点赞的分割线
                .setGone(R.id.line_like, item.comments.size() > 0)
                .setGone(R.id.cv_comment_and_like, item.comments.size() > 0 || item.supports.size() > 0);

        // Holders are reused, so addMedia and addComment clear their containers before adding the
        // new child views.
        addMedia(helper.getView(R.id.flow_media), item.medias);
        addComment(helper.getView(R.id.flow_comment), helper.itemView, item.comments, item.moment_id, item.user.id);

        // The like row stays hidden when supports is empty, but addLike still runs so a reused
        // TextView does not keep names from another moment.
        helper.setGone(R.id.ll_like_list, ObjectUtils.isNotEmpty(item.supports));
        addLike(helper.getView(R.id.tv_like), item.supports);
    }

    /**
     * Builds one CustomImageView per media entry; null or empty media leaves the layout empty.
     */
    private void addMedia(FlowLayout mediaLayout, List<TLRPC.MessageMedia> medias) {
        mediaLayout.removeAllViews();
        if (ObjectUtils.isEmpty(medias)) return;
        // Four images get 2 columns so they form a 2x2 grid; every other count uses 3 columns.
        mediaLayout.setColumnCount(medias.size() == 4 ? 2 : 3);
        for (int i = 0; i < medias.size(); i++) {
            // Copied into a final local so the click lambda opens the viewer at the tapped image.
            final int index = i;
            CustomImageView customImageView = new CustomImageView(mContext);
            FlowLayout.MarginLayoutParams params = LayoutHelper.createMargin(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = SizeUtils.dp2px(2.5f);
            // With several images each tile is a fixed 82dp square with 2.5dp gaps, cropped to
            // fill; a single image keeps wrap-content size until its bitmap loads.
            if (medias.size() > 1) {
                params.rightMargin = SizeUtils.dp2px(2.5f);
                params.width = SizeUtils.dp2px(82);
                params.height = SizeUtils.dp2px(82);
                customImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // The photo list is built when the tile is tapped, so the viewer gets all photos of
            // this moment in their original order.
            customImageView.setOnClickListener(v -> {
                List<TLRPC.Photo> photos = new ArrayList<>();
                for (TLRPC.MessageMedia media : medias) {
                    photos.add(media.photo);
                }
                if (mBaseFragment != null) mBaseFragment.presentFragment(BigImageActivity.instance(photos, index));
            });
            customImageView.setLayoutParams(params);
            mediaLayout.addView(customImageView);

            // Requested size is 80 for grid tiles and 160 for a lone image.
            BackupImageViewUtil.setImage(customImageView,
                    medias.get(i).photo,
                    medias.size() > 1 ? 80 : 160,
                    new BackupImageViewUtil.ImageReceiverImpl(customImageView, medias.get(i).photo) {
                        @Override
                        public void didSetImage(ImageReceiver imageReceiver, boolean set, boolean thumb, boolean memCache) {
                            super.didSetImage(imageReceiver, set, thumb, memCache);
                            // Nothing more is done once the receiver's mIsCancel flag is set.
                            if (mIsCancel) return;
                            // Only a lone image is resized from its bitmap; grid tiles keep their
                            // fixed squares.
                            if (medias.size() == 1) {
                                Bitmap bitmap = imageReceiver.getBitmap();
                                if (bitmap == null)
                                    return;
                                FlowLayout.MarginLayoutParams layoutParams = (FlowLayout.MarginLayoutParams) mImageView.getLayoutParams();
                                // Width-limited unless the image is more than 1.6 times taller
                                // than wide: 1000x1500 gives 1600 >= 1500, so width is 160dp;
                                // 1000x2000 gives 1600 < 2000, so height is 256dp.
                                if (bitmap.getWidth() * 1.6 >= bitmap.getHeight()) {
                                    layoutParams.width = SizeUtils.dp2px(160);
                                    layoutParams.height = FlowLayout.LayoutParams.WRAP_CONTENT;
                                } else {
                                    layoutParams.height = SizeUtils.dp2px(256);
                                    layoutParams.width = FlowLayout.LayoutParams.WRAP_CONTENT;
                                }
                                // Lets the wrap-content side follow the bitmap's aspect ratio.
                                mImageView.setAdjustViewBounds(true);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Adds one text row per comment; momentUserId is used to decide whether a long-pressed comment
     * counts as the user's own.
     */
    private void addComment(FlowLayout layout, View dynamicView, List<Comment> comments, long momentId, int momentUserId) {
        layout.removeAllViews();

        for (Comment comment : comments) {
            QMUISpanTouchFixTextView textView = new QMUISpanTouchFixTextView(mContext);
            textView.setMaxLines(3);
            textView.setTextSize(13f);
            // The text view handles the touch itself, so name spans, the row click and the
            // full-text link are told apart.
            textView.setShouldConsumeEvent(true);
            textView.setTouchSpanHint(false);
            textView.setTextColor(ResUtil.getC(R.color.font_black2));
            textView.setBackgroundResource(R.drawable.press_select_gray8);
            textView.setPadding(SizeUtils.dp2px(10f), SizeUtils.dp2px(2f), SizeUtils.dp2px(10f), SizeUtils.dp2px(2f));
            textView.setLayoutParams(LayoutHelper.createMargin(FlowLayout.LayoutParams.MATCH_PARENT, FlowLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(textView);

            // Text reads "name:message", with the name as a clickable span.
            SpanUtils spanUtils = SpanUtils.with(textView);
            setSpanUser(spanUtils, comment.user);
            spanUtils.append(":").append(comment.message).create();

            textView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) mOnItemClickListener.onCommentClick(textView, dynamicView, momentId, comment);
            });
            // When the text is cut at three lines, the end link opens the full comment message.
            textView.setEndText(ResUtil.getS(R.string.FullText), ResUtil.getC(R.color.cl_576b95), new QMUISpanTouchFixTextView.OnEndTextClickListener() {
                @Override
                public void onEndTextClick(View view) {
                    if (mBaseFragment != null) mBaseFragment.presentFragment(FullTextActivity.instance(comment.message));
                }
            });

            textView.setOnLongClickListener(v -> {
                if (mOnItemClickListener != null) {
                    // True when the current user wrote the comment or owns the moment.
                    boolean isMine = comment.user.id == UserConfig.getInstance().clientUserId || momentUserId == UserConfig.getInstance().clientUserId;
                    mOnItemClickListener.onCommentLongClick(textView, isMine, comment, momentId);
                }
                // Returning true consumes the long press even without a listener, so no normal
                // click follows it.
                return true;
            });
        }
    }

    /**
     * Writes all liker names into one TextView, separated by commas.
     */
    private void addLike(TextView textView, List<Support> list) {

        // Cleared first because the holder may be showing another moment's likes.
        textView.setText("");
        SpanUtils spanUtils = SpanUtils.with(textView);
        for (int i = 0; i < list.size(); i++) {
            TLRPC.User user = list.get(i).user;
            if (i > 0) {
                spanUtils.append("，");
            }
            setSpanUser(spanUtils, user);
        }

        // With an empty list, create still runs and leaves the text empty.
        spanUtils.create();
    }

    /**
     * Appends the user's cached first name as a span colored with cl_576b95; tapping it opens that
     * user's detail screen when a fragment is set.
     */
    private void setSpanUser(SpanUtils spanUtils, TLRPC.User user) {
        spanUtils.append(StringUtil.getFirstNameFromCache(user))
                .setClickSpan(new QMUITouchableSpan(ResUtil.getC(R.color.cl_576b95), ResUtil.getC(R.color.cl_576b95),
                        0, ResUtil.getC(R.color.primaryColor)) {
                    @Override
                    public void onSpanClick(View widget) {
                        // The 14 is passed through unchanged to UserDetail3Activity.instance.
                        if (mBaseFragment != null) mBaseFragment.presentFragment(UserDetail3Activity.instance(user.id, 14));
                    }
                });
    }

    /**
     * Needed before any media, full-text or name tap can open a screen.
     */
    public void setBaseFragment(BaseFragment baseFragment) {
        mBaseFragment = baseFragment;
    }

    public void setOnItemClickListener(CircleOfFriendListAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    //=================================== 自定义回调start ===================================

    public interface OnItemClickListener {
        /**
         * Called on a plain tap of a comment row, with the row's TextView and the whole item view.
         */
        void onCommentClick(TextView textView, View dynamicView, long momentId, Comment comment);

        /**
         * Called on long press; the boolean is the own-comment or own-moment test worked out in
         * addComment.
         */
        void onCommentLongClick(TextView textView, boolean isMmine, Comment comment, long momentId);
    }

    //=================================== 自定义回调end ===================================
}
