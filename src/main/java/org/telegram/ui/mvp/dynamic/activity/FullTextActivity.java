/*
 * Shows a passed text in full. instance stores the string under "content" in the arguments Bundle,
 * and initViewAndData puts it into tv_content under the FullText title, using an empty string when
 * the key is absent.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.myUtil.ResUtil;

public class FullTextActivity extends SimpleActivity{
    @BindView(R.id.tv_content) TextView mTvContent;

    public FullTextActivity(Bundle args) {
        super(args);
    }

    @Override protected int getLayoutById() {
        return R.layout.activity_full_text;
    }

    @Override protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.FullText));
        mTvContent.setText(arguments.getString("content",""));
    }

    public static FullTextActivity instance(String content) {
        Bundle bundle = new Bundle();
        bundle.putString("content",content);
        return new FullTextActivity(bundle);
    }
}
