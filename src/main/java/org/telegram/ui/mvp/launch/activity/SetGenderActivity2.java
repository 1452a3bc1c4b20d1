/*
 * Lets the user pick a gender, kept in mSex as 0 for none, 1 for male and 2 for female. On submit
 * it posts the choice on the RxBus in a SexSelectedBean and closes the screen. The starting value
 * comes in through the constructor and marks the matching option when the view is built.
 */
package org.telegram.ui.mvp.launch.activity;

import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.ViewUtil;
import org.telegram.ui.mvp.editinfo.contract.SetGenderContract;
import org.telegram.ui.mvp.editinfo.presenter.SetGenderPresenter;
import org.telegram.ui.mvp.launch.bean.SexSelectedBean;

public class SetGenderActivity2 extends BaseActivity<SetGenderPresenter> implements SetGenderContract.View {
    @BindView(R.id.iv_male_select)
    ImageView mIvMaleSelect;

    @BindView(R.id.iv_female_select)
    ImageView mIvFemaleSelect;

    private int mSex;

    public SetGenderActivity2(int sex) {
        mSex = sex;
    }

    @Override
    protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.SetGenderTitle));
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        addSubmitButton();

        // Any nonzero value other than 1 shows as female: 5 calls selectGender(false) and mSex
        // becomes 2. With 0 nothing is marked, and submit posts 0.
        if (mSex != 0) {
            selectGender(mSex == 1);
        }
    }

    @Override
    protected void onSubmit() {
        RxBus.getDefault().post(new SexSelectedBean(mSex));
        finishFragment();
    }

    @OnClick
    public void selectMale() {
        selectGender(true);
    }

    @OnClick
    public void selectFemale() {
        selectGender(false);
    }

    @Override
    public void onSetGenderSuccess() {
        // Runs through the contract after the change succeeds; it turns off submit and shows a
        // toast.
        setSubmitEnabled(false);
        MyToastUtil.showShort(R.string.GenderChangeSuccess);
    }

    private void selectGender(boolean isMale) {
        // The two check marks get opposite flags, so they switch as a pair.
        ViewUtil.setGone(isMale, mIvFemaleSelect);
        ViewUtil.setGone(!isMale, mIvMaleSelect);
        mSex = isMale ? 1 : 2;
    }

    public static SetGenderActivity2 instance(int sex) {
        return new SetGenderActivity2(sex);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_set_gender;
    }
}
