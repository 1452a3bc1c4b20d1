/*
 * Shows a moment's comments and likes together in a bottom sheet dialog. newInstance packs the
 * ids, the comment count, the open-comment flag and isSelf into the arguments, and initParams
 * reads them back into fields before the base class builds the view. initViewAndData puts a
 * CommentFragmentEmoji page and a LikeFragment page into a ViewPager. When isSelf is set, a
 * two-tab strip with counts is shown; otherwise a single title with the comment count is shown.
 * The counts are kept current by a LoadDynamicEvent subscription and the "like_list" LiveEventBus
 * key, and the "comment_close" key closes the sheet. getLayoutById switches the top activity to
 * adjust-pan soft input, and onDismiss restores adjust-resize.
 */
package org.telegram.ui.mvp.dynamic.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.guoliao.im.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.telegram.adapter.MyFgStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RootBottomFragment;
import org.telegram.entity.eventbus.LoadDynamicEvent;
import org.telegram.entity.item.CommentBean;
import org.telegram.entity.item.MultiItem;
import org.telegram.entity.response.Moment;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.mvp.dynamic.adapter.CommentAdapter;
import org.telegram.ui.mvp.dynamic.contract.CommentContract;
import org.telegram.ui.mvp.dynamic.presenter.CommentPresenter;

/**
 * Every CommentContract.View callback here is empty; the comment and like lists are shown by the
 * pager's child fragments.
 */
public class CommentBottomFragment extends RootBottomFragment<CommentPresenter, CommentAdapter> implements CommentContract.View {
  @BindView(R.id.ll_bg)
  LinearLayout llBg;
  @BindView(R.id.tv_title)
  TextView mTvTitle;
  @BindView(R.id.viewpager)
  ViewPager viewPager;
  @BindView(R.id.slidingTabLayout)
  SlidingTabLayout slidingTabLayout;
  private long mMomentId;
  private int mAuthorUserId;
  /**
   * Starts from the argument and is replaced by comment_num whenever a LoadDynamicEvent for the
   * same moment id arrives.
   */
  private int mCommentCount;
  private boolean mOpenComment;
  private boolean isSelf;
  /**
   * Light-mode state of the top activity's status bar, captured when the dialog is created and
   * reused 200 ms after setup to colour the dialog's own bars.
   */
  private boolean statusBarLightMode;
  /**
   * Must be set before initViewAndData runs, because it is handed to the comment page only there;
   * a later call does not reach that page.
   */
  private CommentCountCallback mCommentCountCallback;

  /**
   * Key names must match those read in initParams; the values survive fragment re-creation because
   * they travel in the arguments Bundle.
   */
  public static CommentBottomFragment newInstance(boolean isSelf, long momentId, int authorUserId, int momentComment, boolean openComment) {
    Bundle bundle = new Bundle();
    bundle.putLong("momentId", momentId);
    bundle.putInt("authorUserId", authorUserId);
    bundle.putInt("commentCount", momentComment);
    bundle.putBoolean("openComment", openComment);
    bundle.putBoolean("isSelf", isSelf);
    CommentBottomFragment fragment = new CommentBottomFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Replaces the window background with two layers: an empty dim layer and a white rectangle for
   * the navigation bar.
   */
  private void setWhiteNavigationBar(Dialog dialog) {
    Window window = dialog.getWindow();
    if (window != null) {
      DisplayMetrics metrics = new DisplayMetrics();
      window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      GradientDrawable dimDrawable = new GradientDrawable();
      GradientDrawable navigationBarDrawable = new GradientDrawable();
      navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
      // -1 as an ARGB int is opaque white.
      navigationBarDrawable.setColor(-1);
      Drawable[] layers = {dimDrawable, navigationBarDrawable};

      // White layer starts below the screen height so only the navigation bar area is painted
      LayerDrawable windowBackground = new LayerDrawable(layers);
      windowBackground.setLayerInsetTop(1, metrics.heightPixels);
      window.setBackgroundDrawable(windowBackground);
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The base dialog is discarded; only the BottomSheetDialog with the comment style is returned.
    super.onCreateDialog(savedInstanceState);
    BottomSheetDialog builder = new BottomSheetDialog(getContext(), R.style.CommentBottomSheetStyle);
    // Read from the top activity rather than from this dialog, so the sheet matches the screen
    // beneath it.
    statusBarLightMode = BarUtils.isStatusBarLightMode(ActivityUtils.getTopActivity());
    if (statusBarLightMode) {
      // The white navigation-bar background is installed only on API 27 and above, and only when
      // the status bar is light.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        setWhiteNavigationBar(builder);
      }
    }
    return builder;
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    // Undoes the adjust-pan set in getLayoutById before the base dismissal runs.
    ActivityUtils.getTopActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    super.onDismiss(dialog);
  }

  @Override
  protected void initParams() {
    // getArguments is dereferenced without a check, so the fragment must be created through
    // newInstance or given the same keys.
    mMomentId = getArguments().getLong("momentId");
    mAuthorUserId = getArguments().getInt("authorUserId");
    mCommentCount = getArguments().getInt("commentCount");
    mOpenComment = getArguments().getBoolean("openComment");
    isSelf = getArguments().getBoolean("isSelf");
    super.initParams();
  }

  @Override
  public int getLayoutById() {
    // Pan mode shifts the window rather than resizing it when the keyboard opens over the sheet;
    // onDismiss puts adjust-resize back.
    ActivityUtils.getTopActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    return R.layout.bottom_fragment_comment;
  }

  @Override
  protected void initViewAndData() {
    // The owner sees the two-tab strip, and anyone else sees only the title, but both pages stay
    // in the pager either way.
    mTvTitle.setVisibility(isSelf ? View.GONE : View.VISIBLE);
    slidingTabLayout.setVisibility(isSelf ? View.VISIBLE : View.GONE);
    mTvTitle.setText(ResUtil.getS(R.string.CommentPageTitle, mCommentCount));
    ArrayList<Fragment> fragments = new ArrayList<>();
    String[] tabTitles;
    // The adapter gets empty titles; the visible tab labels come from tabTitles, which is passed
    // to the tab layout below.
    ArrayList<String> ListTitles = new ArrayList<>();
    ListTitles.add("");
    ListTitles.add("");
    CommentFragmentEmoji commentFragmentEmoji = CommentFragmentEmoji.newInstance(mMomentId, mAuthorUserId, mCommentCount, mOpenComment);
    // The callback is passed on as it stands at this moment, so it may be null here.
    commentFragmentEmoji.setCommentCountCallback(mCommentCountCallback);
    commentFragmentEmoji.setBaseFragment(mBaseFragment);
    fragments.add(commentFragmentEmoji);
    fragments.add(LikeFragment.newInstance(mMomentId).setBaseFragment(mBaseFragment));
    viewPager.setAdapter(new MyFgStatePagerAdapter(getChildFragmentManager(), fragments, ListTitles));
    tabTitles = new String[]{ResUtil.getS(R.string.DynamicComment), ResUtil.getS(R.string.SupportChar)};
    // The tab layout reads the pager's adapter, so the adapter is set first. The two titles line
    // up with the two pages.
    slidingTabLayout.setViewPager(viewPager, tabTitles);
    if (isSelf) {
      // For example, with 5 comments, tab 0 reads the DynamicComment label, a space, then 5.
      slidingTabLayout.getTitleView(0).setText(ResUtil.getS(R.string.DynamicComment) + " " + mCommentCount);
    } else {
      mTvTitle.setText(ResUtil.getS(R.string.CommentPageTitle, mCommentCount));
    }
    // Events for other moments are ignored. A match refreshes mCommentCount and whichever title is
    // visible.
    mPresenter.addRxBusSubscribe(LoadDynamicEvent.class, event -> {
      Moment moment = event.moment;
      if (moment.moment_id == mMomentId) {
        mCommentCount = moment.comment_num;
        mTvTitle.setText(ResUtil.getS(R.string.CommentPageTitle, mCommentCount));
        if (isSelf) {
          slidingTabLayout.getTitleView(0).setText(ResUtil.getS(R.string.DynamicComment) + " " + mCommentCount);
        } else {
          mTvTitle.setText(ResUtil.getS(R.string.CommentPageTitle, mCommentCount));
        }
      }
    });
    // Tab 1 shows the like count posted under this key. The observer is tied to this fragment's
    // lifecycle.
    LiveEventBus.get("like_list", Integer.class).observe(this, new Observer<Integer>() {
      @Override
      public void onChanged(Integer CharCount) {
        slidingTabLayout.getTitleView(1).setText(ResUtil.getS(R.string.SupportChar) + " " + CharCount);
      }
    });
    // Any value posted under comment_close closes the sheet, but only while its dialog exists and
    // is showing.
    LiveEventBus.get("comment_close", Integer.class).observe(this, new Observer<Integer>() {
      @Override
      public void onChanged(@Nullable Integer flag) {
        if ((getDialog() != null) && getDialog().isShowing()) {
          dismiss();
        }
      }
    });
    // The bar colours are applied 200 ms later, and only if the dialog still exists, because
    // setTitleColor uses getDialog() without a null check.
    AndroidUtilities.runOnUIThread(() -> {
      if (getDialog() != null) setTitleColor(statusBarLightMode);
    }, 200);
  }

  /**
   * With true, the dialog gets dark icons on a white navigation bar; with false, it gets light
   * icons on a transparent one. A dialog must exist when this is called.
   */
  public void setTitleColor(boolean isWhite) {
    //设置状态栏黑色字体图标
    BarUtils.setStatusBarLightMode(getDialog().getWindow(), isWhite);
    BarUtils.setNavBarLightMode(getDialog().getWindow(), isWhite);
    if (isWhite) {
      BarUtils.setNavBarColor(getDialog().getWindow(), ResUtil.getC(R.color.white));
    } else {
      BarUtils.setNavBarColor(getDialog().getWindow(), ResUtil.getC(R.color.trans));
    }
  }

  @OnClick
  public void delete() {
    dismiss();
  }

  @Override
  public void showCommentList(List<MultiItem<CommentBean>> comments, long totalNum) {

  }

  @Override
  public void addComment(MultiItem<CommentBean> comment) {

  }

  @Override
  public void addReplyList(List<MultiItem<CommentBean>> replies, long commentId) {

  }

  @Override
  public void addReply(MultiItem<CommentBean> reply) {

  }

  @Override
  public void toggleLikeComment(long commentId, boolean toLike) {
  }

  @Override
  public void removeComment(long commentId) {
  }

  @Override
  public void removeReply(long replyId) {
  }

  @Override
  public void updateCommentPrivacy(long commentId, int privacy) {
  }

  @Override
  protected int getPeekHeight() {
    // The sheet opens at 594 dp, converted to pixels for the current screen density.
    return SizeUtils.dp2px(594F);
  }

  public void setCommentCountCallback(CommentCountCallback commentCountCallback) {
    mCommentCountCallback = commentCountCallback;
  }

  /**
   * Passed through to CommentFragmentEmoji, which decides when commentCountUpdate fires.
   */
  public interface CommentCountCallback {
    void commentCountUpdate();
  }
}
