package org.telegram.ui.mvp.main.fragment;

import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.fragment.MyActivity;

/**
 * "Me" tab of the main screen: shows my profile page ({@link MyActivity}, which has the bindings
 * of the layout fragment_my).
 */
public class MyFragment extends ScreenPageFragment {

    @Override
    protected BaseFragment createPage() {
        return MyActivity.instance();
    }

    public static MyFragment instance() {
        return new MyFragment();
    }
}
