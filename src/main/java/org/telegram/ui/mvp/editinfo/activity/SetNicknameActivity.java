/*
 * Screen for editing the user's nickname, held as first_name: it fills the field with the current
 * value and caps input with a CharLengthInputFilter of 20. On each text change it turns submit on
 * or off depending on whether the text is all whitespace. Submit closes the screen when the text
 * equals the starting value; otherwise it hands the text to SetNicknamePresenter, which calls
 * onSetNicknameSuccess when done.
 */
package org.telegram.ui.mvp.editinfo.activity;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.component.CharLengthInputFilter;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.ui.mvp.editinfo.contract.SetNicknameContract;
import org.telegram.ui.mvp.editinfo.presenter.SetNicknamePresenter;

public class SetNicknameActivity extends BaseActivity<SetNicknamePresenter> implements SetNicknameContract.View {

  @BindView(R.id.llContent)
  LinearLayout llContent;
  @BindView(R.id.et_nickname)
  EditText mEtNickname;

  private String mOldNickname;

  public static SetNicknameActivity instance() {
    return new SetNicknameActivity();
  }

  @Override
  protected int getLayoutById() {
    return R.layout.activity_set_nickname;
  }

  @Override
  protected void initViewAndData() {
    actionBar.setTitle(ResUtil.getS(R.string.SetNickname));
    addSubmitButton();

    mOldNickname = UserConfig.getInstance().getCurrentUser().first_name;
    mEtNickname.setText(mOldNickname);
    KeyboardUtils.showSoftInput(mEtNickname);
  }

  @Override
  protected void initEvent() {
    mEtNickname.setFilters(new InputFilter[]{new CharLengthInputFilter(20)});
    ViewUtil.addTextChangedListener(new ViewUtil.TextChangedListener() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count, EditText editText) {
        // Example: typing three spaces makes StringUtils.isSpace true, so submit turns off; any
        // visible character turns it back on.
        setSubmitEnabled(!StringUtils.isSpace(s.toString()));
      }
    }, mEtNickname);
  }

  @Override
  protected void onSubmit() {
    // The comparison is exact, so adding a trailing space counts as a change and the text is sent
    // as typed.
    if (!isRemarkNameChange()) {
      finishFragment();
      return;
    }
    String nickname = mEtNickname.getText().toString();
    mPresenter.setNickname(nickname);
  }

  /**
   * Hides the submit button's parent view rather than only the button, so a second change cannot
   * be submitted from this screen.
   */
  @Override
  public void onSetNicknameSuccess() {
    // 不充许反复修改昵称
    ((View) mSubmitButton.getParent()).setVisibility(View.GONE);
    MyToastUtil.showShort(R.string.NicknameChangeSuccess);
  }

  private boolean isRemarkNameChange() {
    return !StringUtils.equals(mOldNickname, mEtNickname.getText().toString());
  }
}
