/*
 * Shows the complaints and rights screen. initViewAndData makes this object the click listener of
 * four rows and sets the action bar title, and onClick answers each of those rows with the same
 * under-development toast.
 */
package org.telegram.ui.mvp.about.activity;

import android.view.View;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.messenger.LocaleController;
import org.telegram.myUtil.MyToastUtil;

public class ComplaintsActivity extends SimpleActivity implements View.OnClickListener {
    @Override
    protected int getLayoutById() {
        return R.layout.activity_complaints;
    }

    @Override
    protected void initViewAndData() {
        initView(fragmentView);
    }

    private void initView(View view) {
        // All four ids must exist in activity_complaints; otherwise findViewById returns null and
        // setOnClickListener throws.
        view.findViewById(R.id.sl_complaint_of_violation).setOnClickListener(this);
        view.findViewById(R.id.sl_infringement_complaints).setOnClickListener(this);
        view.findViewById(R.id.sl_the_brand_rights).setOnClickListener(this);
        view.findViewById(R.id.sl_comments_of_suggestions).setOnClickListener(this);
        actionBar.setTitle(LocaleController.getString("ComplaintsRights", R.string.ComplaintsRights));
    }

    @Override
    public void onClick(View v) {
        // Any other id falls to default and is ignored.
        switch (v.getId()) {
            case R.id.sl_complaint_of_violation:
            case R.id.sl_infringement_complaints:
            case R.id.sl_the_brand_rights:
            case R.id.sl_comments_of_suggestions:
                MyToastUtil.showShort(R.string.AboutFunctionUnderDevelopment);
                break;
            default:
                break;
        }
    }

    public static ComplaintsActivity instance() {
        return new ComplaintsActivity();
    }
}
