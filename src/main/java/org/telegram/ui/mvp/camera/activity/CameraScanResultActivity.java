/*
 * Screen that shows the raw text of a scanned QR code. instance stores the text in the argument
 * bundle under "content", and initViewAndData sets the title and copies that string into the bound
 * TextView.
 */
package org.telegram.ui.mvp.camera.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.myUtil.ResUtil;

/**
 * Shows the text a scanned QR code holds, to read or copy.
 */
public class CameraScanResultActivity extends SimpleActivity {

    /**
     * Filled by CameraScanResultActivity_ViewBinding from R.id.tv_content.
     */
    TextView mTvContent;

    public CameraScanResultActivity(Bundle args) {
        super(args);
    }

    /**
     * Callers pass only the text. The "content" key here must match the key read in
     * initViewAndData.
     */
    public static CameraScanResultActivity instance(String content) {
        Bundle args = new Bundle();
        args.putString("content", content);
        return new CameraScanResultActivity(args);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_camera_scan_result;
    }

    @Override
    protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.ScanResult));
        mTvContent.setText(arguments.getString("content"));
    }
}
