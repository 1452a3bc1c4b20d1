/*
 * A comment input bar that stays hidden until show(momentId) opens it with the keyboard for one
 * moment. Typing toggles the send button. Sending passes the moment id, the text and the secret
 * checkbox state to a single listener, then clears the field and hides the bar.
 */
package org.telegram.ui.mvp.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.guoliao.im.R;

import org.telegram.myUtil.ParseUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.ViewUtil;

public class CommentView extends FrameLayout {
	@BindView(R.id.llContainer)
	LinearLayout llContainer;
	@BindView(R.id.ivEmoji)
	ImageView ivEmoji;
	@BindView(R.id.mEtComment)
	EditText mEtComment;
	@BindView(R.id.mCbSecret)
	CheckBox mCbSecret;
	@BindView(R.id.mTvSendComment)
	TextView mTvSendComment;

	private long mMomentId;
	private OnSendCommentListener mOnSendCommentListener;

	public CommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_comment, this, true);
		ButterKnife.bind(this);

		mEtComment.setHint(ResUtil.getS(R.string.DynamicPublishComment));
		mTvSendComment.setText(ResUtil.getS(R.string.DynamicComment));
		ViewUtil.addTextChangedListener(new ViewUtil.TextChangedListener() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count, EditText editText) {
				// Send is enabled only while the text holds a non-whitespace character.
				mTvSendComment.setEnabled(!StringUtils.isSpace(s.toString()));
			}
		}, mEtComment);
		// Hidden until show() is called.
		setVisibility(GONE);
		// Its own row shows, the emoji bars' row (ll_comment) of the shared layout does not.
		llContainer.setVisibility(VISIBLE);
		findViewById(R.id.ll_comment).setVisibility(GONE);
		// The secret checkbox only swaps the hint; the send path reads its state later. It is the
		// one secret box this view shows (the layout hides them all).
		mCbSecret.setVisibility(VISIBLE);
		mCbSecret.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				mEtComment.setHint(ResUtil.getS(R.string.DiscussOnlyOwnerSee));
			} else {
				mEtComment.setHint(ResUtil.getS(R.string.DynamicPublishComment));
			}
		});
	}

	public void show(long momentId) {
		setVisibility(VISIBLE);
		KeyboardUtils.showSoftInput(mEtComment);
		// The secret box resets only when the moment changes. The text is not cleared here, so a
		// draft left by hide() stays, even for another moment.
		if (mMomentId != momentId) {
			mMomentId = momentId;
			mCbSecret.setChecked(false);
		}
	}

	public void hide() {
		KeyboardUtils.hideSoftInput(mEtComment);
		setVisibility(GONE);
	}


	/**
	 * Bound to the send button, so only a click on it triggers this.
	 */
	@OnClick(R.id.mTvSendComment)
	public void sendComment() {
		// With no listener the comment is dropped, yet the field is still cleared and the bar
		// hidden.
		if (mOnSendCommentListener != null) {
			// The checked state is passed as an int via ParseUtil.toInt.
			mOnSendCommentListener.onSendComment(mMomentId, mEtComment.getText().toString(), ParseUtil.toInt(mCbSecret.isChecked()));
		}
		// Clearing fires the text watcher, which disables the send button again.
		mEtComment.setText("");
		hide();
	}


	/**
	 * Replaces any earlier listener; only one is held.
	 */
	public void setOnSendCommentListener(OnSendCommentListener onSendCommentListener) {
		mOnSendCommentListener = onSendCommentListener;
	}


	public interface OnSendCommentListener {
		void onSendComment(long momentId, String text, int secret);
	}
}
