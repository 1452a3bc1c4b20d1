/*
 * Shows the picked album items full screen, one swipeable page per item, with a thumbnail strip, a
 * select box for each item, an original-quality box, an edit action and a send button. Each
 * AlbumBean gets a page built up front in mViews at the same index. Video pages own an ExoPlayer
 * kept in the page's tag, and image pages get a bitmap sampled to screen size. The pager and the
 * strip stay in step through the isCurrent flag, and the select box writes previewSelect, both on
 * the caller's own items. Results leave only through the callbacks: backCallBack,
 * editResultCallBack and sendCallBack are called without a null check, so they must be set before
 * the user acts.
 */
package org.telegram.ui.mvp.chat.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.guoliao.im.R;
import com.otaliastudios.zoom.ZoomSurfaceView;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.telegram.base.SimpleActivity;
import org.telegram.entity.item.AlbumBean;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.MediaController;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.push.Rom;
import org.telegram.ui.Components.ZoomOriginLayout;
import org.telegram.ui.mvp.chat.adapter.AlbumSelectAdapter;
import org.telegram.ui.mvp.media.activity.MediaEditActivity;

public class AlbumPagerFragment extends SimpleActivity {

    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.recyclerViewBottom)
    RecyclerView recyclerView;
    @BindView(R.id.llTop)
    ViewGroup llTop;
    @BindView(R.id.llBottom)
    ViewGroup llBottom;
    @BindView(R.id.cbOrigin)
    AppCompatCheckBox cbOrigin;
    @BindView(R.id.cbSelect)
    AppCompatCheckBox cbSelect;
    @BindView(R.id.tvEdit)
    TextView tvEdit;
    @BindView(R.id.llEdit)
    LinearLayout llEdit;
    @BindView(R.id.btSend)
    Button btSend;

    /**
     * 页面视图集合.
     */
    private ArrayList<View> mViews = new ArrayList<View>();
    /**
     * True while the top and bottom bars are shown; hideOrShow flips it and applies it to both
     * bars and the status bar together.
     */
    private boolean isShowControl = true;  // 默认为显示隐藏控件布局

    /**
     * Created in initRecycleView, which must run before any page change, since the page listener
     * refreshes it.
     */
    private AlbumSelectAdapter albumSelectAdapter;
    /**
     * The caller's list itself, stored without copying; isCurrent and previewSelect are written on
     * its items, and mViews follows its order.
     */
    private List<AlbumBean> albumBeans;
    /**
     * Starting state of cbOrigin.
     */
    private boolean isOrigin;
    /**
     * When false, cbOrigin stays invisible and updateOriginHideShow changes nothing.
     */
    private boolean showOrigin;

    public void setBackCallBack(BackCallBack backCallBack) {
        this.backCallBack = backCallBack;
    }

    /**
     * Called with the current item each time the select box changes state.
     */
    private BackCallBack backCallBack;

    public void setEditResultCallBack(EditResultCallBack editResultCallBack) {
        this.editResultCallBack = editResultCallBack;
    }

    /**
     * Receives the entry returned by MediaEditActivity.
     */
    private EditResultCallBack editResultCallBack;

    public void setSendCallBack(SendCallBack sendCallBack) {
        this.sendCallBack = sendCallBack;
    }

    /**
     * Receives the items to send, just before the screen finishes.
     */
    private SendCallBack sendCallBack;

    public void setOriginCallBack(OriginCallBack originCallBack) {
        this.originCallBack = originCallBack;
    }

    /**
     * May stay null; the origin box checks for it.
     */
    private OriginCallBack originCallBack;

    public AlbumPagerFragment(List<AlbumBean> albumBeans,boolean isOrigin,boolean showOrigin) {
        this.albumBeans = albumBeans;
        this.isOrigin = isOrigin;
        this.showOrigin = showOrigin;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setAddToContainer(false);
        setStatusMode(false);
        setStatusBarColor(ResUtil.getC(R.color.cl_333333));
    }

    @Override
    protected void initParams() {


    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.cl_333333));

        if (Rom.isFlyme()) {//魅族手机的导航栏颜色
            setNavBarColor(0xFF000001);
        }

        // Adds a top margin equal to the status bar height so the top bar sits below it.
        BarUtils.addMarginTopEqualStatusBarHeight(llTop);

        // Must run before initViewPager: it marks item 0 as current and creates
        // albumSelectAdapter, which the page listener and updateOriginHideShow rely on.
        initRecycleView();
        cbOrigin.setChecked(isOrigin);
        cbOrigin.setVisibility(showOrigin?View.VISIBLE:View.INVISIBLE);
        initViewPager();

        // Applies the video rules for the first item here, because no onPageSelected runs for the
        // initial page.
        updateOriginHideShow();


    }

    // 初始化图片数据
    private void initViewPager() {

        // Both branches add exactly one view per item in list order, so page index, mViews index
        // and albumBeans index always match.
        for (AlbumBean albumBean : albumBeans) {
            if (albumBean.getPhotoEntry().isVideo) {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.album_pager_video, null, false);

                ZoomOriginLayout viewById = view.findViewById(R.id.zoomOriginLayout);
                viewById.setZoomLayoutGestureListener(new ZoomOriginLayout.ZoomLayoutGestureListener() {
                    @Override
                    public void onScrollBegin() {

                    }

                    @Override
                    public void onScaleGestureBegin() {

                    }

                    @Override
                    public void onDoubleTap() {
                        // A double tap cancels the toggle still waiting from its first tap, so
                        // zooming by double tap leaves the bars alone.
                        if (singleTab != null)
                            AndroidUtilities.cancelRunOnUIThread(singleTab);
                    }

                    @Override
                    public void onSingleTapUp() {
                        // The toggle waits 600 ms so that a double tap can cancel it; singleTab
                        // keeps only the latest runnable and is shared by every page.
                        singleTab = new Runnable() {
                            @Override
                            public void run() {
                                hideOrShow();
                            }
                        };
                        AndroidUtilities.runOnUIThread(singleTab, 600);

                    }

                });

                final ZoomSurfaceView zoomSurfaceView = view.findViewById(R.id.zoom_surface_view);
                ImageView mIvPlay = view.findViewById(R.id.iv_video_play);

                // Lets the content be panned past its edges by up to one full container width or
                // height.
                zoomSurfaceView.setOverPanRange((engine, isWidth) -> isWidth ? engine.getContainerWidth() :
                        engine.getContainerHeight());

                // Each video page owns its own player, which repeats the clip; playWhenReady is
                // never set here, so playback waits for the play button.
                final SimpleExoPlayer mPlayer = ExoPlayerFactory.newSimpleInstance(mContext);
                mPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

                mPlayer.addVideoListener(new VideoListener() {
                    @Override
                    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                        ZoomSurfaceView zoomSurfaceView1 = zoomSurfaceView;
                        if (zoomSurfaceView1 != null) {
                            // Passes the video frame size to the zoom view so it scales the
                            // content to the right proportions.
                            zoomSurfaceView1.setContentSize(width, height);
                        }
                    }

                    public boolean onSurfaceDestroyed(SurfaceTexture surfaceTexture) {
                        return false;
                    }

                    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

                    }
                });

                zoomSurfaceView.addCallback(new ZoomSurfaceView.Callback() {
                    @Override
                    public void onZoomSurfaceCreated(ZoomSurfaceView view) {
                        if (mPlayer != null) {
                            // The player can draw only once the zoom view's surface exists, so it
                            // is attached in this callback.
                            mPlayer.setVideoSurface(view.getSurface());
                        }
                    }

                    @Override
                    public void onZoomSurfaceDestroyed(ZoomSurfaceView view) {

                    }
                });

                mIvPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPlayer != null) {
                            // The play icon works as a toggle: pausing shows it again, playing
                            // hides it.
                            if (mPlayer.isPlaying()) {
                                mPlayer.setPlayWhenReady(false);
                                mIvPlay.setVisibility(View.VISIBLE);
                            } else {
                                mPlayer.setPlayWhenReady(true);
                                mIvPlay.setVisibility(View.GONE);
                            }
                        }
                    }
                });

                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext,
                        "ZoomLayoutLib"));
                Uri uri = Uri.parse(albumBean.getPhotoEntry().path);


                ExtractorMediaSource.Factory createMediaSourceFactory = new ExtractorMediaSource.Factory(dataSourceFactory);
                MediaSource videoSource = createMediaSourceFactory.createMediaSource(uri);

                // Prepares with position and state reset; nothing plays until the play button is
                // tapped.
                mPlayer.prepare(videoSource, true, true);

                // The tag marks this as a video page. onPageSelected and onFragmentDestroy find
                // players through a non-null tag, and image pages leave the tag null.
                view.setTag(mPlayer);

                mViews.add(view);
            } else {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.album_pager_image, null, false);
                final ImageView photoView = view.findViewById(R.id.ivPhoto);
                ZoomOriginLayout viewById = view.findViewById(R.id.zoomOriginLayout);
                viewById.setZoomLayoutGestureListener(new ZoomOriginLayout.ZoomLayoutGestureListener() {
                    @Override
                    public void onScrollBegin() {

                    }

                    @Override
                    public void onScaleGestureBegin() {

                    }

                    @Override
                    public void onDoubleTap() {
                        if (singleTab != null)
                            AndroidUtilities.cancelRunOnUIThread(singleTab);
                    }

                    @Override
                    public void onSingleTapUp() {
                        singleTab = new Runnable() {
                            @Override
                            public void run() {
                                hideOrShow();
                            }
                        };
                        AndroidUtilities.runOnUIThread(singleTab, 600);

                    }

                });
                // Decodes the file sampled down towards the screen size.
                photoView.setImageBitmap(decodeSampled(String.valueOf(albumBean.getPhotoEntry().path)));
                mViews.add(view);
            }



        }

        // Keeps every page attached instead of the default single neighbour on each side.
        mViewPager.setOffscreenPageLimit(mViews.size());
        mViewPager.setAdapter(new ImageAdapter());
        // The page listener is added after this call, so page 0 gets no onPageSelected;
        // initRecycleView and updateOriginHideShow set its state instead.
        mViewPager.setCurrentItem(0, true);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // fromIterable with no scheduler emits on the calling thread, so every flag is
                // cleared before the new page is marked.
                Flowable.fromIterable(albumBeans).subscribe(t -> t.isCurrent = false);
                albumBeans.get(position).isCurrent = true;
                albumSelectAdapter.notifyDataSetChanged();

                // If this changes the box's state, its listener also runs: it recounts the send
                // label and calls backCallBack for this item.
                cbSelect.setChecked(albumBeans.get(position).previewSelect);

                // Pauses any video still playing on any page and brings back its play icon.
                for (int i = 0; i < mViews.size(); i++) {
                    View view = mViews.get(i);
                    if (view.getTag() != null) {
                        View ivPlay = view.findViewById(R.id.iv_video_play);
                        SimpleExoPlayer tag = (SimpleExoPlayer) view.getTag();
                        if (tag != null && tag.isPlaying()) {
                            tag.setPlayWhenReady(false);
                            ivPlay.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (!albumBeans.get(position).getPhotoEntry().isVideo){
                    llEdit.setVisibility(View.VISIBLE);
                }
                // Keeps the current thumbnail in view in the strip.
                recyclerView.scrollToPosition(position);

                updateOriginHideShow();

            }
        });

    }

    @Override
    protected void initEvent() {

        cbOrigin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (originCallBack!=null)
                    originCallBack.call(isChecked);

            }
        });

        cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The box always acts on the item of the current page.
                AlbumBean item = albumBeans.get(mViewPager.getCurrentItem());
                item.previewSelect = isChecked;
                // Counts the selected items across the whole list: with 3 selected the label reads
                // 发送(3), and with none it falls back to 发送.
                long count = albumBeans.stream().filter(t -> t.previewSelect).count();
                if (count==0){
                    btSend.setText("发送");
                }else {
                    btSend.setText(String.format("发送(%d)",count));

                }
                // Runs again because selecting a video hides the original box.
                updateOriginHideShow();
                backCallBack.call(item);
            }
        });

        //编辑
        tvEdit.setOnClickListener(view -> {
            AlbumBean item = albumBeans.get(mViewPager.getCurrentItem());
            // Editing is refused only when the path ends in .gif and FileLoader.isGif agrees; any
            // other path goes straight to the editor.
            if (item.getPhotoEntry().path.toLowerCase().endsWith(".gif") && FileLoader.isGif(item.getPhotoEntry().path)) {
                MyToastUtil.showShort(R.string.GifCanotEdit);
                return;
            }
            MediaEditActivity activity = MediaEditActivity.instance(item.getPhotoEntry());
            activity.setDelegate(new MediaEditActivity.MediaEditDelegate() {
                @Override
                public void onEditResult(MediaController.PhotoEntry photoEntry) {
                    // On a result, removeSelfFromStack is called before the edited entry is handed
                    // to editResultCallBack.
                    removeSelfFromStack();
                    editResultCallBack.call(photoEntry);
                }
            });
            presentFragment(activity);
        });

        btSend.setOnClickListener(v->{
            // Sends the selected items in list order; with none selected, the current item is sent
            // alone.
            List<AlbumBean> collect = albumBeans.stream().filter(t -> t.previewSelect).collect(Collectors.toList());
            if (collect.isEmpty()){
                collect.add(albumBeans.get(mViewPager.getCurrentItem()));
            }
            sendCallBack.call(collect);
            finishFragment();
        });
    }

    /**
     * Acts only when showOrigin is set. cbOrigin is shown unless a selected item is a video, and
     * tvEdit is shown unless the current item is a video. For example, selecting one video hides
     * cbOrigin even while an image page is open.
     */
    public void updateOriginHideShow(){
        if (showOrigin){
            boolean visiblee = true;
            for (int i = 0; i < albumBeans.size(); i++) {
                if (albumBeans.get(i).previewSelect && albumBeans.get(i).getPhotoEntry().isVideo){
                    visiblee = false;
                    break;
                }

            }
            cbOrigin.setVisibility(visiblee?View.VISIBLE:View.INVISIBLE);

            visiblee = true;
            for (int i = 0; i < albumBeans.size(); i++) {
                if (albumBeans.get(i).isCurrent && albumBeans.get(i).getPhotoEntry().isVideo){
                    visiblee = false;
                    break;
                }

            }
            tvEdit.setVisibility(visiblee?View.VISIBLE:View.INVISIBLE);

        }
    }

    @Override
    public void onFragmentDestroy() {
        // Frees the player of every video page, since each page holds its own.
        for (int i = 0; i < mViews.size(); i++) {
            View view = mViews.get(i);
            if (view.getTag() != null) {
                SimpleExoPlayer tag = (SimpleExoPlayer) view.getTag();
                if (tag!=null)
                    tag.release();
            }
        }
        // Drops a toggle still pending so hideOrShow doesn't run after the screen is destroyed.
        if (singleTab != null)
            AndroidUtilities.cancelRunOnUIThread(singleTab);
        super.onFragmentDestroy();
    }

    /**
     * 图片适配器
     *
     */
    private class ImageAdapter extends PagerAdapter {
        // 获取当前窗体界面数
        @Override
        public int getCount() {
            // Counts mViews, which has the same size as albumBeans.
            return mViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page's own view is its key. A view can have only one parent, so destroyItem must
            // remove it before it can be added again.
            container.addView(mViews.get(position));
            return mViews.get(position);
        }

        // 断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page matches only its own view object.
            return arg0.equals(arg1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * The latest delayed bar toggle from a single tap; it stays null until the first tap.
     */
    private Runnable singleTab;

    /**
     * Decodes in two passes. The first reads only the size; then inSampleSize doubles while
     * halving once more still leaves both sides at least the screen size. For example, 4320×7680
     * on a 1080×1920 screen: 2160×3840 fits, so 2; 1080×1920 fits, so 4; 540 does not, so the
     * image decodes at 1080×1920. A 4000×3000 image stays at 1 because 1500 < 1920.
     */
    private static Bitmap decodeSampled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The floor of 1 keeps the loop finite if the display size still reads zero.
        int maxW = Math.max(1, AndroidUtilities.displaySize.x);
        int maxH = Math.max(1, AndroidUtilities.displaySize.y);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxW && options.outHeight / (sample * 2) >= maxH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // BitmapFactory returns null when the file can't be decoded, which leaves the page's
        // ImageView empty.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Flips isShowControl and applies it to both bars and the status bar in one place, so the
     * three always match.
     */
    private void hideOrShow() {
        FileLog.d("页面相关 点击");
        isShowControl = !isShowControl;
        llBottom.setVisibility(isShowControl ? View.VISIBLE : View.GONE);
        llTop.setVisibility(isShowControl ? View.VISIBLE : View.GONE);
        setStatusBarVisible(isShowControl);
    }

    private void initRecycleView() {
        // A horizontal strip given the same list object that the pager pages over.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));

        albumSelectAdapter = new AlbumSelectAdapter();

        recyclerView.setAdapter(albumSelectAdapter);
        boolean isVideo = false;
        if (!albumBeans.isEmpty()){
            // Item 0 starts as current, matching the pager's first page; an empty list skips this.
            albumBeans.get(0).isCurrent = true;
            isVideo = albumBeans.get(0).getPhotoEntry().isVideo;
        }
        // Starts the label with the total count, for example 发送(5) for five items, whatever their
        // previewSelect; the select box listener later replaces it with the selected count.
        btSend.setText(String.format("发送(%d)",albumBeans.size()));

        albumSelectAdapter.setNewData(albumBeans);

        // A thumbnail tap moves the pager without animation; when the page changes, the page
        // listener then does the rest of the work.
        albumSelectAdapter.setOnItemClickListener((adapter, view, position) -> {
            Flowable.fromIterable(albumBeans).subscribe(t -> t.isCurrent = false);
            albumBeans.get(position).isCurrent = true;
            albumSelectAdapter.notifyDataSetChanged();

            mViewPager.setCurrentItem(position, false);

        });
    }

    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        // Swipe-back is allowed only on the first page, and only while its zoom layout can't
        // scroll further left, so panning inside zoomed content isn't taken as a back gesture. All
        // other pages return false.
        if (mViewPager.getCurrentItem() == 0){
            ZoomOriginLayout viewById = mViews.get(0).findViewById(R.id.zoomOriginLayout);
            return !viewById.canScrollHorizontally(-1);
        }
        return false;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_album_pager;
    }

    /**
     * Same as the constructor; the flags set which original state is shown and whether the
     * original box appears at all.
     */
    public static AlbumPagerFragment instance(List<AlbumBean> albumBeans,boolean isOrigin,boolean showOrigin){
        AlbumPagerFragment pagerFragment = new AlbumPagerFragment(albumBeans,isOrigin,showOrigin);
        return pagerFragment;
    }

    public interface BackCallBack {
        void call(AlbumBean albumBean);
    }

    public interface EditResultCallBack{
        void call(MediaController.PhotoEntry albumBean);
    }

    /**
     * Receives the new checked state of the original box.
     */
    public interface OriginCallBack{
        void call(boolean albumBean);
    }

    /**
     * Receives the chosen items in list order.
     */
    public interface SendCallBack {
        void call(List<AlbumBean> albumBeans);
    }

}
