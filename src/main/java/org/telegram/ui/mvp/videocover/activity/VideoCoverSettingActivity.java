/*
 * The arguments carry the video path, its length in milliseconds and the saved cover time.
 * initViewAndData sizes the seek bar, positions it and draws the first frame. The listener redraws
 * the frame when a drag ends, and onSubmit sends the bar's final position over RxBus before
 * closing. The only state shared between these steps is mPath and the bar's own progress.
 */
package org.telegram.ui.mvp.videocover.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.guoliao.im.R;

import butterknife.BindView;

import org.telegram.base.SimpleActivity;
import org.telegram.entity.eventbus.SetVideoCoverEvent;
import org.telegram.messenger.MediaController;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;

/**
 * Picks the frame of a video moment that becomes its cover: the bar chooses a time (ms), the
 * frame shows, and Done posts SetVideoCoverEvent(time) to the publish screen.
 */
public class VideoCoverSettingActivity extends SimpleActivity {
    @BindView(R.id.iv_cover)
    ImageView mIvCover;
    @BindView(R.id.sb_time)
    SeekBar mSbTime;
    private String mPath;

    public VideoCoverSettingActivity(Bundle args) {
        super(args);
    }

    public static VideoCoverSettingActivity instance(MediaController.PhotoEntry entry) {
        Bundle bundle = new Bundle();
        bundle.putString("path", entry.path);
        // Scales the entry duration by 1000 so the bar counts milliseconds, e.g. a duration of 15
        // becomes 15000.
        bundle.putInt("duration", entry.duration * 1000);
        // Stored as a long but narrowed to int when the bar is positioned.
        bundle.putLong("time", entry.coverTime);
        return new VideoCoverSettingActivity(bundle);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_video_cover_setting;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.VideoCoverTitle));
        addSubmitButton();
    }

    @Override
    protected void initViewAndData() {
        mPath = arguments.getString("path");
        // At least 1, so a zero duration still gives the bar a positive range.
        mSbTime.setMax(Math.max(arguments.getInt("duration"), 1));
        // SeekBar clamps progress to 0..max, so the first frame uses the clamped value read back
        // on the next line, not the raw cover time.
        mSbTime.setProgress((int) arguments.getLong("time"));
        showFrame(mSbTime.getProgress());
    }

    @Override
    protected void initEvent() {
        mSbTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                showFrame(seekBar.getProgress());
            }
        });
    }

    private void showFrame(long time) {
        mIvCover.setImageBitmap(SendMessagesHelper.createVideoThumbnailAtTime(mPath, time));
    }

    @Override
    protected void onSubmit() {
        // Sends the bar's current position rather than a stored value, so an untouched bar
        // re-sends the starting cover time after clamping.
        RxBus.getDefault().post(new SetVideoCoverEvent(mSbTime.getProgress()));
        finishFragment();
    }
}
