/*
 * Full-screen page that loops the video at the path in its arguments. It hides the action bar and
 * status bar, restarts playback on completion, and saves the position on pause to seek back to it
 * on resume. It stops playback when destroyed, and the close button finishes the page.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.push.Rom;

/**
 * 视频查看
 */
public class VideoViewerActivity extends SimpleActivity {

    @BindView(R.id.vv_video)
    VideoView mVvVideo;

    /**
     * Playback position in milliseconds, saved by onPause and restored by onResume; it starts at
     * 0, so the first resume plays from the beginning.
     */
    private int     mVideoCurrentPosition = 0;
    private boolean isFirst = true;

    public VideoViewerActivity(Bundle args) {
        super(args);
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
        fragmentView.setBackgroundColor(0xff000000);
        if (Rom.isFlyme()) {
            // 近乎黑色的导航栏
            setNavBarColor(0xff000001);
        }
        mVvVideo.setVideoPath(arguments.getString("path"));
        // Playback starts here and again in onResume, which first seeks to the saved position.
        mVvVideo.start();

    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_video_viewer;
    }

    @Override
    protected void initEvent() {
        // Restarting on completion makes the video loop until the page is closed.
        mVvVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mVvVideo.start();
            }
        });
    }


    //重写onResume()方法，恢复播放
    @Override
    public void onResume() {
        super.onResume();
        //从上次停止的位置开始播放
        mVvVideo.seekTo(mVideoCurrentPosition);
        mVvVideo.start();
    }

    //重写onPause()方法，保存当前的状态
    @Override
    public void onPause() {
        super.onPause();
        //保存当前播放的位置
        mVideoCurrentPosition = mVvVideo.getCurrentPosition();
        mVvVideo.pause();
    }

    //页面销毁时释放视频播放
    @Override
    public void onFragmentDestroy() {
        // The player is stopped before the base class finishes destroying the page.
        mVvVideo.stopPlayback();//停止回放视频文件
        super.onFragmentDestroy();
    }

    @OnClick(R.id.vv_close)
    public void close() {
        finishFragment();
    }

    /**
     * path is read back in initViewAndData and passed to setVideoPath.
     */
    public static VideoViewerActivity instance(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        return new VideoViewerActivity(bundle);
    }

}
