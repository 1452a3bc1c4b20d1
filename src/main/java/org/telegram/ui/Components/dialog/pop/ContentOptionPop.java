/*
 * Popup with copy and delete actions for a moment or one of its comments. setData stores both and
 * shows the delete view only for a comment written by the current user or on the current user's
 * moment. Each action runs, then dismisses the popup; delete hands the ids to the optional
 * listener.
 */
package org.telegram.ui.Components.dialog.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.BasePopupWindow;
import org.telegram.entity.response.Comment;
import org.telegram.entity.response.Moment;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;

public class ContentOptionPop extends BasePopupWindow {

    @BindView(R.id.tvDelete)
    TextView tvDelete;

    private Moment moment;
    private Comment comment;

    public ContentOptionPop(Context context) {
        super(context);
    }

    public void setData(Comment comment, Moment moment) {
        this.comment = comment;
        this.moment = moment;
        if (comment != null) {
            // Short-circuit: moment.user is read only when the comment's author is not the current
            // user, so moment must be non-null in that case.
            if (UserObject.isUserSelf(comment.user) || UserObject.isUserSelf(moment.user))
                tvDelete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_dynamic_content_option;
    }

    @Override
    protected void initViewAndData() {
        setAnimationStyle(R.style.PopupContextAnimation);
    }

    @OnClick(R.id.tvCopy)
    public void copy() {
        // A set comment wins; with comment null the moment's message is copied, so moment must
        // then be set.
        AndroidUtilities.addToClipboard(comment == null ? moment.message : comment.message);
        MyToastUtil.showShort(ResUtil.getS(R.string.AlreadyCopy));
        dismiss();
    }

    @OnClick(R.id.tvDelete)
    public void delete() {
        // Reads comment.getComment_id(), so this relies on a non-null comment, the only case in
        // which setData reveals tvDelete.
        if (mOnDeleteClickListener != null)
            mOnDeleteClickListener.onDeleteClick(moment.moment_id, comment.getComment_id());
        dismiss();
    }

    private OnDeleteClickListener mOnDeleteClickListener;

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        mOnDeleteClickListener = onDeleteClickListener;
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(long momentId, long commentId);
    }

}
