/*
 * Lets the user edit one contact's remark name and description, both prefilled from the arguments.
 * On submit it sends only the fields whose trimmed text differs from the starting value. The
 * presenter does the saving; this screen only compares and dispatches, and the presenter reports a
 * saved remark back through onSetRemarkSuccess.
 */
package org.telegram.ui.mvp.userdetail.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.blankj.utilcode.util.StringUtils;
import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.mvp.userdetail.contract.SetRemarkNameContract;
import org.telegram.ui.mvp.userdetail.presenter.SetRemarkNamePresenter;

/**
 * Edits the remark name I give a contact and my description of them; only what changed is sent.
 */
public class SetRemarkNameActivity extends BaseActivity<SetRemarkNamePresenter> implements SetRemarkNameContract.View {

    private EditText mEtRemarkName;
    private EditText mEtDescription;
    private int mUserId;
    /**
     * Starting values, with null arguments turned into empty strings so the equals checks in
     * onSubmit never meet null.
     */
    private String mOldRemarkName;
    private String mOldDescription;

    public SetRemarkNameActivity(Bundle args) {
        super(args);
    }

    public static SetRemarkNameActivity instance(int userId, String remarkName, String description) {
        Bundle args = new Bundle();
        args.putInt("user_id", userId);
        args.putString("remark_name", remarkName);
        args.putString("description", description);
        return new SetRemarkNameActivity(args);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_set_remark_name;
    }

    @Override
    protected void initParams() {
        mUserId = arguments.getInt("user_id");
        mOldRemarkName = StringUtils.null2Length0(arguments.getString("remark_name"));
        mOldDescription = StringUtils.null2Length0(arguments.getString("description"));
    }

    @Override
    protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.RemarkName));
        addSubmitButton();
        mEtRemarkName = fragmentView.findViewById(R.id.et_remark_name);
        mEtDescription = fragmentView.findViewById(R.id.et_description);
        mEtRemarkName.setText(mOldRemarkName);
        mEtDescription.setText(mOldDescription);
    }

    @Override
    protected void onSubmit() {
        // Trimming makes edits that only add or remove outer spaces count as unchanged: an old
        // value of "Tom" and a typed " Tom " both give "Tom", so nothing is sent.
        String remarkName = mEtRemarkName.getText().toString().trim();
        String description = mEtDescription.getText().toString().trim();
        boolean remarkChanged = !remarkName.equals(mOldRemarkName);
        // The description goes out on its own call, before the remark check and independent of it,
        // so both requests may be in flight at once.
        if (!description.equals(mOldDescription)) {
            mPresenter.updateDesc(mUserId, description);
        }
        // When the remark changed, this method leaves the screen open and hands over to
        // setRemarkName. Only an unchanged remark closes it here, even if a description update was
        // just sent.
        if (remarkChanged) {
            mPresenter.setRemarkName(mUserId, remarkName);
        } else {
            finishFragment();
        }
    }

    @Override
    public void onSetRemarkSuccess() {
        MyToastUtil.showShort(R.string.SetRemarkNameSuccessHint);
    }
}
