/*
 * Screen for choosing male or female: it reads the signed-in user's sex, marks that option, and
 * tracks the new choice in mSex. On submit it asks SetGenderPresenter to save the choice only when
 * it is set and differs from the stored value. The presenter reports back through
 * onSetGenderSuccess, which turns the submit button off.
 */
package org.telegram.ui.mvp.editinfo.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.editinfo.contract.SetGenderContract;
import org.telegram.ui.mvp.editinfo.presenter.SetGenderPresenter;

public class SetGenderActivity extends BaseActivity<SetGenderPresenter> implements SetGenderContract.View {

  @BindView(R.id.iv_male_select)
  ImageView mIvMaleSelect;
  @BindView(R.id.iv_female_select)
  ImageView mIvFemaleSelect;

  /** 0：未选择，1：男，2：女
   * 默认为0
   */
  private int mOriginalSex;
  /**
   * Uses the same codes as mOriginalSex and stays 0 until a row is tapped or a stored gender is
   * shown.
   */
  private int mSex = 0;

  public static SetGenderActivity instance() {
    return new SetGenderActivity();
  }
  @Override
  protected int getLayoutById() {
    return R.layout.activity_set_gender;
  }

  @Override
  protected void initActionBar() {
    super.initActionBar();
    actionBar.setTitle(ResUtil.getS(R.string.SetGenderTitle));
    addSubmitButton();
    ((TextView) fragmentView.findViewById(R.id.tvFemale)).setText(ResUtil.getS(R.string.Female));
    ((TextView) fragmentView.findViewById(R.id.tvMale)).setText(ResUtil.getS(R.string.Male));
  }

  @Override
  protected void initViewAndData() {
    fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));

    // 获取当前性别
    TLRPC.User user = MessagesController.getInstance().getUser(UserConfig.getInstance().getClientUserId());
    // user.sex follows the 0/1/2 coding above; getUser's result is used directly, so the current
    // user must already be cached.
    mOriginalSex = user.sex;
    if (mOriginalSex != 0) {
      // 已设置过性别时显示当前选择
      selectGender(mOriginalSex == 1);
    }
  }

  @Override
  protected void onSubmit() {
    // Example: with a stored 1, tapping male leaves mSex at 1, so the screen just closes; with
    // nothing picked, mSex is 0 and it also closes.
    if (mSex == mOriginalSex || mSex == 0) {
      finishFragment();
      return;
    }
    // true means male, matching code 1.
    mPresenter.setGender(mSex == 1);
  }

  @OnClick(R.id.fl_male)
  public void selectMale() {
    selectGender(true);
  }

  @OnClick(R.id.fl_female)
  public void selectFemale() {
    selectGender(false);
  }

  @Override
  public void onSetGenderSuccess() {
    // 不充许反复修改性别
    setSubmitEnabled(false);
    MyToastUtil.showShort(R.string.GenderChangeSuccess);
  }

  private void selectGender(boolean selectMale) {
    ViewUtil.setGone(selectMale, mIvFemaleSelect);
    ViewUtil.setGone(!selectMale, mIvMaleSelect);
    mSex = selectMale ? 1 : 2;
  }
}
