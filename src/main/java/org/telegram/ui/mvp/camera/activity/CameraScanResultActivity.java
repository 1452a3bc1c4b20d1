package org.telegram.ui.mvp.camera.activity;

import org.telegram.base.SimpleActivity;

public class CameraScanResultActivity extends SimpleActivity {

    @Override
    protected int getLayoutById() {
        throw new AbstractMethodError();
    }

    @Override
    protected void initViewAndData() {
        throw new AbstractMethodError();
    }
}
