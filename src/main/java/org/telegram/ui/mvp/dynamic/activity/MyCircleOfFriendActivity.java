/*
 * Shows one user's list of dynamics below a profile header, with a camera button that picks photos
 * to publish and, on one's own page, a cover picker. initViewAndData reads user_id, builds the
 * header and fills avatar, name and, for the owner, the saved cover. startRequest asks the
 * presenter for that user's list, and showDynamicList hands each page to addOrRefreshList. Taps
 * set mAlbumType before opening the attach menu, and both initChatAttachAlert and onSelectPhoto
 * branch on that value. Scrolling fades the transparent action bar into an opaque one, and an
 * UploadDynamicEvent reloads the list.
 */
package org.telegram.ui.mvp.dynamic.activity;

import static com.blankj.utilcode.util.SizeUtils.dp2px;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.telegram.base.AlbumActivity;
import org.telegram.component.CusOnScrollListener;
import org.telegram.entity.eventbus.UploadDynamicEvent;
import org.telegram.entity.item.MultiItem;
import org.telegram.entity.response.Moment;
import org.telegram.messenger.MediaController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.GlideUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.StringUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.BackupImageView;
import org.telegram.ui.mvp.dynamic.adapter.MyCircleOfFriendAdapter;
import org.telegram.ui.mvp.dynamic.contract.MyCircleOfFriendContract;
import org.telegram.ui.mvp.dynamic.presenter.MyCircleOfFriendPresenter;

public class MyCircleOfFriendActivity
    extends AlbumActivity<MyCircleOfFriendPresenter, MyCircleOfFriendAdapter>
    implements MyCircleOfFriendContract.View {
  private ImageView mIvBackground;
  private TextView mTvNickname, mTvEmptyHint;
  private BackupImageView mBivAvatar;
  private FrameLayout mFlEmptyBackground, mFlCamera;
  private LinearLayout mLlEmptyDivideLine;
  private RelativeLayout mRlPublish;
  /**
   * mAlbumType is 10 when picking a cover and 11 when picking photos to publish; it is assigned
   * just before each openAttachMenu call.
   */
  private int mUserId, mAlbumType;

  public MyCircleOfFriendActivity(Bundle args) {
    super(args);
  }

  /**
   * Starts with a transparent full-screen bar and a back arrow multiplied by a fully transparent
   * colour, which hides it; setTitleColor gives it a visible tint once scrolling starts.
   */
  @Override protected void initActionBar() {
    super.initActionBar();
    actionBar.setFullScreen(true);
    actionBar.setBackgroundColor(Color.TRANSPARENT);
    actionBar.setTitle(ResUtil.getS(R.string.MyDynamic));
    setStatusBarColor(Color.TRANSPARENT);
    actionBar.getBackButton()
        .setColorFilter(new PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY));
    setStatusMode(false);
  }

  @Override protected void initViewAndData() {
    mUserId = arguments.getInt("user_id");
    TLRPC.User user = MessagesController.getInstance().getUser(mUserId);
    setEnableLoadMore(R.layout.loading_more_dynamic, null);
    // getHeaderView must run before the lines below, because it assigns mBivAvatar, mTvNickname,
    // mIvBackground and the other header fields they use.
    mAdapter.addHeaderView(getHeaderView(), true);

    BackupImageViewUtil.setUserImage(mBivAvatar, user, 70, dp2px(6));
    mTvNickname.setText(StringUtil.parseName(user));
    if (UserUtil.isOwner(mUserId)) {
      // The cover path is stored per account: the SPUtils file is named by the client user id, and
      // onSelectPhoto writes the same "dynamic_album_cover" key.
      SPUtils spUtils = SPUtils.getInstance(UserConfig.getInstance().clientUserId + "");
      GlideUtil.loadImage(mContext, spUtils.getString("dynamic_album_cover"), mIvBackground,
          0);
    } else {
      // For another user's page the title becomes that user's first name instead of MyDynamic.
      actionBar.setTitle(user.first_name);
    }
    mRootView.mLoadStateHelper.setEmptyHint("");
    // The first argument is true only when the page belongs to someone other than the signed-in
    // account, so mRlPublish's visibility follows ownership.
    ViewUtil.setGone(mUserId != UserConfig.getInstance().clientUserId, mRlPublish);
  }

  @Override protected void initEvent() {
    mRootView.mBaseRecycler.addOnScrollListener(new CusOnScrollListener(offset -> {
      setTitleColor(offset >= dp2px(200));
      // Example: at 75dp offset alpha is 1 - 75/150 = 0.5. Anywhere from 150dp up to 200dp it is
      // 0. From 200dp on it is 1 again, with an opaque bar and black tint.
      float alpha = offset < dp2px(200) ? 1 - Math.min((float) offset / dp2px(150), 1) : 1;
      actionBar.getBackButton().setAlpha(alpha);
      actionBar.setBackgroundColor(
          offset >= dp2px(200) ? ResUtil.getC(R.color.default_action_bar) : Color.TRANSPARENT);
    }));
    // 11: pick photos for a new dynamic
    mFlCamera.setOnClickListener(v -> {
      mAlbumType = 11;
      openAttachMenu();
    });

    // A finished upload reloads the list, so a newly published dynamic appears.
    mPresenter.addRxBusSubscribe(UploadDynamicEvent.class, uploadDynamicEvent -> {
      onRefreshData();
    });
    // Only the owner gets a tap handler on the empty cover area, so other users' covers cannot be
    // changed here.
    if (mUserId == UserConfig.getInstance().clientUserId) {
      // 10: pick the album cover background
      mFlEmptyBackground.setOnClickListener(v -> {
        mAlbumType = 10;
        openAttachMenu();
      });
    }
  }

  @Override protected void initChatAttachAlert() {
    chatAttachAlert.setOpenWithFrontFaceCamera(false);
    chatAttachAlert.setHasDocument(false);
    chatAttachAlert.setVideoAndImage(false);
    // Example: publishing (11) allows up to 9 photos, while a cover pick (10) allows 1.
    int maxNum = mAlbumType == 11 ? 9 : 1;
    chatAttachAlert.setMaxSelectedPhotos(maxNum, false);
    chatAttachAlert.setHasBottomBar(false);
  }

  @Override public void startRequest() {
    mPresenter.requestDynamicList(mUserId);
  }

  @Override public void showDynamicList(List<MultiItem<Moment>> list, long lastId) {
    ViewUtil.setGone(true, mLlEmptyDivideLine, mTvEmptyHint);
    addOrRefreshList(list, lastId);
  }

  @Override
  protected void onSelectPhoto(HashMap<Object, Object> selectPhotos, ArrayList<Object> photosIds) {
    // An empty selection does nothing.
    if (!selectPhotos.isEmpty()) {
      if (mAlbumType == 10) {
        // The cover uses the first id in selection order to fetch its PhotoEntry, and a missing
        // entry stops without changes.
        MediaController.PhotoEntry entry =
            (MediaController.PhotoEntry) selectPhotos.get(photosIds.get(0));
        if (entry == null) return;
        // StringUtils.isSpace is true for null, empty or whitespace-only text, so the cropped file
        // is used only when a real path was produced.
        String url = StringUtils.isSpace(entry.croppedPath) ? entry.path : entry.croppedPath;
        GlideUtil.loadImage(mContext, url, mIvBackground,
            new ColorDrawable(ResUtil.getC(R.color.cl_454a50)));
        SPUtils spUtils = SPUtils.getInstance(UserConfig.getInstance().clientUserId + "");
        spUtils.put("dynamic_album_cover", url);
      } else {
        // Any type other than 10 passes the full selection and its order to
        // PublishDynamicActivity.
        presentFragment(PublishDynamicActivity.instance(selectPhotos, photosIds));
      }
    }
  }

  private void setTitleColor(boolean isShow) {
    actionBar.getBackButton()
        .setColorFilter(
            new PorterDuffColorFilter(isShow ? Color.BLACK : Color.WHITE, PorterDuff.Mode.MULTIPLY));
    // A text colour of 0 is fully transparent, so the title stays hidden until the bar turns
    // opaque.
    actionBar.getTitleTextView().setTextColor(isShow ? Color.BLACK : 0);
    setStatusMode(isShow);
  }

  private View getHeaderView() {
    // Inflated with no parent, so the root's layout_ attributes in head_my_dynamic_list are not
    // applied.
    View view = LayoutInflater.from(mActivity).inflate(R.layout.head_my_dynamic_list, null);
    mIvBackground = view.findViewById(R.id.iv_background);
    mTvNickname = view.findViewById(R.id.tv_nickname);
    mBivAvatar = view.findViewById(R.id.biv_avatar);
    mFlEmptyBackground = view.findViewById(R.id.fl_empty_background);
    mBivAvatar.setClickable(true);
    mFlCamera = view.findViewById(R.id.fl_camera);
    mLlEmptyDivideLine = view.findViewById(R.id.ll_empty_divide_line);
    mTvEmptyHint = view.findViewById(R.id.tv_empty_hint);
    mRlPublish = view.findViewById(R.id.rl_publish);
    return view;
  }

  public static MyCircleOfFriendActivity instance(int userId) {
    Bundle bundle = new Bundle();
    bundle.putInt("user_id", userId);
    return new MyCircleOfFriendActivity(bundle);
  }

  @Override protected int getLayoutById() {
    return R.layout.base_list_layout;
  }
}
