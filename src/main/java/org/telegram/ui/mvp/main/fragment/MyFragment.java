/*
 * "Me" tab, showing MyActivity through ScreenPageFragment. After the base class builds the wrapper
 * layout that holds the page's view, ButterKnife binds this tab's view fields and row handlers
 * against that wrapper, so they reach the page's own views. Each show method forwards to the same
 * action on the page, so the tab and the page open the same screens.
 */
package org.telegram.ui.mvp.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.xw.repo.widget.BounceScrollView;

import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.fragment.MyActivity;

/**
 * "Me" tab of the main screen: shows my profile page ({@link MyActivity}); both bind the layout
 * fragment_my, and this tab's rows (MyFragment_ViewBinding) open what the page's rows open.
 */
public class MyFragment extends ScreenPageFragment {

    /**
     * Filled by ButterKnife.bind in onCreateView; null before the view exists.
     */
    BounceScrollView mBounceScrollView;
    LinearLayout mLlLayout;
    TextView mTvName;
    TextView mTvPhoneNumber;
    TextView mTvUserName;
    ImageView mIvAvatar;
    SimpleItemView siv_my_dynamic;
    SimpleItemView siv_my_collect;
    SimpleItemView siv_language;
    SimpleItemView siv_settings;
    SimpleItemView siv_about;

    @Override
    protected BaseFragment createPage() {
        return MyActivity.instance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Must run after super.onCreateView, because the page's views exist only inside the
        // wrapper it returns.
        ButterKnife.bind(this, view);
        return view;
    }

    private MyActivity page() {
        // The cast holds because createPage always returns a MyActivity.
        return (MyActivity) getScreen();
    }

    void showMyDynamic() {
        page().showMyDynamic();
    }

    void showMyCollect() {
        page().showMyCollect();
    }

    void showLanguage() {
        page().showLanguage();
    }

    void showSetting() {
        page().showSetting();
    }

    void showAbout() {
        page().showAbout();
    }

    void showUserInfoEdit() {
        page().showUserInfoEdit();
    }

    public static MyFragment instance() {
        return new MyFragment();
    }
}
