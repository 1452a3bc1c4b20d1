/*
 * Shows a set of local image files full screen in a swipeable pager, starting at a chosen index.
 * instance stores the path list and index, and initParams reads them back. initViewAndData decodes
 * every path into its own zoomable view up front and keeps them in mViews. ImageAdapter then adds
 * and removes those same views as the pager needs them. The swipe-back gesture is only allowed on
 * the first page.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;
import com.otaliastudios.zoom.OverPanRangeProvider;
import com.otaliastudios.zoom.ZoomEngine;
import com.otaliastudios.zoom.ZoomImageView;

import java.util.ArrayList;

import org.telegram.base.SimpleActivity;
import org.telegram.push.Rom;

public class PhotoViewerActivity extends SimpleActivity {
    private ArrayList<CharSequence> mPhotoPaths;
    private int mPhotoIdx;
    /**
     * Holds one prebuilt view per path, in path order, so pager positions map directly to indexes
     * here.
     */
    private ArrayList<ZoomImageView> mViews = new ArrayList<>();
    @BindView(R.id.view_pager) ViewPager mViewPager;

    public PhotoViewerActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        mPhotoPaths = arguments.getCharSequenceArrayList("string_list");
        mPhotoIdx = arguments.getInt("idx",0);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setAddToContainer(false);
        setStatusBarVisible(false);
        setStatusMode(false);

    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(Color.BLACK);
        if (Rom.isFlyme()){
            setNavBarColor(-16777215);
        }
        for (CharSequence path : mPhotoPaths) {
            ZoomImageView imageView = new ZoomImageView(mActivity);
            // BitmapFactory.decodeFile returns null for a file it cannot read or decode, and that
            // page then shows no image.
            Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(path));
            imageView.setImageBitmap(bitmap);
            // Zoom is limited to between 1x and 3x the fitted size.
            imageView.setMinZoom(1f);
            imageView.setMaxZoom(3f);
            imageView.setFlingEnabled(false);
            imageView.setAllowFlingInOverscroll(false);
            // Allow panning past the edges by a full container size so the pager can take over.
            imageView.setOverPanRange(new OverPanRangeProvider() {
                @Override
                public float getOverPan(ZoomEngine engine, boolean isHorizontal) {
                    return isHorizontal ? engine.getContainerWidth() : engine.getContainerHeight();
                }
            });
            mViews.add(imageView);
        }
        ImageAdapter adapter = new ImageAdapter();
        mViewPager.setAdapter(adapter);
        // Smooth-scrolls to the requested photo; the index comes from the "idx" argument, which
        // defaults to 0.
        mViewPager.setCurrentItem(mPhotoIdx,true);
    }

    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        // On later pages a horizontal swipe must move the pager back, so the swipe-back gesture is
        // only allowed on page 0.
        return mViewPager.getCurrentItem() == 0;
    }
    @OnClick public void close(){
        finishFragment();
    }

    public static PhotoViewerActivity instance(ArrayList<CharSequence> photos, int selectPosition) {
        Bundle bundle = new Bundle();
        bundle.putCharSequenceArrayList("string_list",photos);
        bundle.putInt("idx",selectPosition);
        return new PhotoViewerActivity(bundle);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_photo_viewer;
    }

    /**
     * Serves the prebuilt views instead of creating new ones, using each view itself as its page
     * key.
     */
    private class ImageAdapter extends PagerAdapter{
        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each view is created once, so destroyItem must remove it before the pager asks for
            // that position again; adding a view that still has a parent throws
            // IllegalStateException.
            container.addView(mViews.get(position));
            return mViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the view itself as the key.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
