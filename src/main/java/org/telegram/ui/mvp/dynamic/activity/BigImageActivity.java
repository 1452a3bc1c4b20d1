/*
 * Shows a list of TLRPC photos full-screen in a horizontal ViewPager2, with a row of dot
 * indicators below. The photos and the starting index come in through the constructor or
 * instance(). initViewAndData gives them to a UserPhotoAdapter and opens the pager on that index.
 * mPosition then tracks the selected page, so the page callback can move the selected state from
 * the old dot to the new one. Tapping any photo closes the screen.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.List;

import org.telegram.base.SimpleActivity;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.mvp.dynamic.adapter.UserPhotoAdapter;

public class BigImageActivity extends SimpleActivity {
    /**
     * Same list the adapter shows, so its size is also the number of indicator dots.
     */
    private List<TLRPC.Photo>                 mPhoto;
    /**
     * Starts as the page to open and is updated on every page change; it must be a valid index
     * into mPhoto.
     */
    private int mPosition;
    private UserPhotoAdapter mUserPhotoAdapter;

    @BindView(R.id.vp_container)
    ViewPager2 mVpContainer;

    @BindView(R.id.ll_indicator)
    LinearLayout mLlIndicator;

    public BigImageActivity(List<TLRPC.Photo> photo, int position) {
        mPhoto = photo;
        mPosition = position;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_big_image;
    }

    @Override
    public boolean canBeginSlide() {
        return false;
    }

    @Override
    protected void initActionBar() {
        actionBar.setFullScreen(true);
        actionBar.setCastShadows(false);
    actionBar.setBackgroundColor(Color.TRANSPARENT);

    }

    @Override
    protected void initViewAndData() {

        mUserPhotoAdapter = new UserPhotoAdapter();
        mVpContainer.setAdapter(mUserPhotoAdapter);
        mUserPhotoAdapter.setNewData(mPhoto);
        // Passing false jumps straight to the starting page without a scroll animation.
        mVpContainer.setCurrentItem(mPosition, false);

        // Called after the pager is set, because addIndicator reads mPosition to pick the first
        // highlighted dot.
        addIndicator();

    }

    @Override
    protected void initEvent() {
        mUserPhotoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any tap on a page closes the viewer, whichever photo it is.
                finishFragment();
            }
        });

        mVpContainer.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Skipping the same page avoids clearing and re-setting the dot that is already
                // selected.
                if (mPosition==position){
                    return;
                }
                mLlIndicator.getChildAt(mPosition).setSelected(false);
                mPosition=position;
                mLlIndicator.getChildAt(mPosition).setSelected(true);
            }
        });
    }


    private void addIndicator() {
        // A single photo gets no dots, and neither does an empty list.
        if (mPhoto.size()<2){
            return;
        }
        for(int i=0;i<mPhoto.size();i++){
            View view = new View(mContext);
            view.setBackgroundResource(R.drawable.sel_indicator);
            // Each dot is 7x7 with a left margin of 7 except the first; for 3 photos the margins
            // are 0, 7, 7.
            mLlIndicator.addView(view, LayoutHelper.createFrame(7,7, Gravity.CENTER, i==0?0:7,0,0,0));
        }
        mLlIndicator.getChildAt(mPosition).setSelected(true);
    }

    public static BigImageActivity instance(List<TLRPC.Photo> photo,int position) {
        return new BigImageActivity(photo,position);
    }
}
