/*
 * Full-screen camera screen, opened from another fragment, that takes a photo on a shutter tap or
 * records video on a long press. It passes the result to a media editor, then either sends it into
 * the calling chat or hands it to an OnSend callback. Touches on the preview drive pinch zoom,
 * tap-to-focus and double-tap camera switching, and dragging the shutter also zooms. Switching
 * cameras while recording stops the current segment and restarts recording once the new camera is
 * ready; when recording ends, a transcoder joins the segments collected in mVideoPaths. The camera
 * is released in onPause and re-created in onResume.
 */
package org.telegram.ui.mvp.camera.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.guoliao.im.R;
import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;
import com.otaliastudios.transcoder.TranscoderOptions;

import java.io.File;
import java.util.ArrayList;

import org.telegram.base.SimpleActivity;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.MediaController;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.messenger.camera.CameraController;
import org.telegram.messenger.camera.CameraView;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.push.Rom;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.CubicBezierInterpolator;
import org.telegram.ui.Components.ShutterButton1;
import org.telegram.ui.mvp.dynamic.activity.PublishDynamicActivity;
import org.telegram.ui.mvp.media.activity.MediaEditActivity;
import org.telegram.ui.mvp.walletusdt.activity.AddOrEditPayActivity;

public class CameraActivity extends SimpleActivity {

    /**
     * Used when the caller is not a chat; it receives the edited entry after this screen has
     * removed itself from the stack.
     */
    @FunctionalInterface
    public interface OnSend {
        void onSend(MediaController.PhotoEntry photoEntry);
    }

    /**
     * Maximum gap, in milliseconds, between the previous finger lift and the next touch for the
     * two to count as a double tap.
     */
    private final int DOUBLE_TAP_TIMEOUT = 200;

    /**
     * Set while a camera switch interrupts recording, so the finished segment is kept and
     * recording resumes on the new camera instead of the result being opened; resetRecordState
     * clears it.
     */
    private boolean mHasSwitchCamera;

    private OnSend onSend;
    /**
     * The screen that opened the camera. Its type picks the editor mode, whether the front camera
     * image is flipped, whether paths are generated for a secret chat, and how the result is
     * delivered.
     */
    private BaseFragment mFragment;

    @BindView(R.id.iv_switch)
    ImageView mIvSwitch;
    @BindView(R.id.camera_view)
    CameraView mCameraView;
    @BindView(R.id.tv_camera_tip)
    TextView mTvCameraTip;
    @BindView(R.id.btn_shutter)
    ShutterButton1 mShutterButton;
    @BindView(R.id.iv_down)
    ImageView mIvDown;

    private Runnable mVideoRecordRunnable;
    /**
     * Advanced once per second by mVideoRecordRunnable while recording; shutterReleased reads it
     * to tell a recording that has ticked from a release before the first tick.
     */
    private int mVideoRecordTime;

    /**
     * Finger distance at the previous pinch event; each move applies only the change since then,
     * not the change since the pinch began.
     */
    private float mPinchStartDistance;
    private float mCameraZoom;
    /**
     * One entry reused for every capture: it is reset and refilled for each photo or first video
     * segment, and its duration adds up across segments.
     */
    private MediaController.PhotoEntry mPhotoEntry;

    private boolean mZooming;
    private boolean mPressed;
    /**
     * Copies taken with MotionEvent.obtain, because the framework recycles the events it delivers;
     * isConsideredDoubleTap compares them with the next down.
     */
    private MotionEvent mCurrentDownEvent;
    private MotionEvent mPreviousUpEvent;

    /**
     * Maximum recording length in seconds; recordVideo passes it to the controller in
     * milliseconds.
     */
    private int mMaxDuration = 15;
    /**
     * Files of recorded segments; more than one collects only when the camera was switched during
     * recording.
     */
    private ArrayList<String> mVideoPaths = new ArrayList<>();

    public CameraActivity(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setOnSend(OnSend onSend) {
        this.onSend = onSend;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The action bar is kept out of the layout and the status bar hidden, so the preview fills
        // the screen.
        actionBar.setAddToContainer(false);
        setStatusBarVisible(false);
        setStatusMode(false);
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(Color.BLACK);
        if (Rom.isFlyme()) {
            setNavBarColor(0xFF000001);
        }

        // The preview is sized to the screen width at a 9:16 portrait ratio; for example, a width
        // of 1080 gives 1080 * 16 / 9 = 1920.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCameraView.getLayoutParams();
        params.width = ScreenUtils.getAppScreenWidth();
        params.height = params.width * 16 / 9;
        mCameraView.setLayoutParams(params);

        // The view initialises its camera only after the controller has loaded the camera list.
        // The null check covers the callback arriving after the views were unbound, and the switch
        // icon shows only when a front camera exists.
        CameraController.getInstance().initCamera(() -> {
            if (mCameraView != null) {
                mCameraView.initCamera();
                mIvSwitch.setVisibility(mCameraView.hasFrontFaceCamera() ? View.VISIBLE : View.GONE);
            }
        });
        // Ticks once per second by re-posting itself. recordVideo's start callback posts it first,
        // and resetRecordState stops it by cancelling the pending post.
        mVideoRecordRunnable = () -> {
            if (mVideoRecordRunnable == null) {
                return;
            }
            ++mVideoRecordTime;
            if (mMaxDuration > 0 && mVideoRecordTime > mMaxDuration * 1000) {
                mVideoRecordTime = mMaxDuration * 1000;
            }
            AndroidUtilities.runOnUIThread(mVideoRecordRunnable, 1000);
        };

        // Placeholder entry; each photo or video result resets and fills it.
        mPhotoEntry = new MediaController.PhotoEntry(0, 0, 0, "", 0, false, 0, 0, 0);
    }

    @Override
    protected void initEvent() {
        mCameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null == event) {
                    return false;
                }
                // A second finger going down starts a pinch and records the starting distance
                // between the two fingers.
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                    if (event.getPointerCount() == 2) {
                        mPinchStartDistance = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                        mZooming = true;
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mPressed = true;

                    // A new down close in time and place to the previous lift switches cameras;
                    // this down is then copied for the next comparison.
                    if (mPreviousUpEvent != null && mCurrentDownEvent != null &&
                            isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, event)) {
                        switchCamera();
                    }
                    mCurrentDownEvent = MotionEvent.obtain(event);
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    if (mZooming && event.getPointerCount() == 2) {
                        float newDistance = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                        if (mCameraView != null) {
                            // Spreading the fingers by 50 dp adds 0.5 to the zoom and pinching in
                            // subtracts; the total is clamped to 0..1 before being applied.
                            float scale = (newDistance - mPinchStartDistance) / AndroidUtilities.dp(100);
                            mPinchStartDistance = newDistance;
                            mCameraZoom += scale;
                            if (mCameraZoom < 0.0f) mCameraZoom = 0.0f;
                            else if (mCameraZoom > 1.0f) mCameraZoom = 1.0f;
                            mCameraView.setZoom(mCameraZoom);
                        }
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                    // Only the baseline resets here; mZooming stays true until the last finger
                    // lifts, so the end of a pinch never triggers focus.
                    mPinchStartDistance = 0;
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Only a plain tap focuses. Raw screen coordinates are made view-local by
                    // subtracting the view's on-screen position.
                    if (mPressed && !mZooming) {
                        int[] coords = new int[2];
                        mCameraView.getLocationOnScreen(coords);
                        float x = event.getRawX() - coords[0];
                        float y = event.getRawY() - coords[1];
                        mCameraView.focusToPoint((int) x, (int) y);
                    }
                    // Both flags reset for the next gesture, and the lift is copied so the next
                    // down can be tested as a double tap.
                    mPressed = false;
                    mZooming = false;
                    mPreviousUpEvent = MotionEvent.obtain(event);
                }
                return true;
            }
        });
        mCameraView.setDelegate(new CameraView.CameraViewDelegate() {
            @Override
            public void onCameraCreated(Camera camera) {

            }

            @Override
            public void onCameraInit() {
                // When the camera restarts after a switch and the shutter is still in the
                // recording state, recording resumes into a new segment.
                if (mHasSwitchCamera && mShutterButton.getState() == ShutterButton1.State.RECORDING) {
                    recordVideo();
                }
            }
        });
        mShutterButton.setDelegate(new ShutterButton1.ShutterButtonDelegate() {
            @Override
            public void shutterCancel() {

            }

            @Override
            public void shutterReleased() {
                mTvCameraTip.setVisibility(View.GONE);
                if (mCameraView == null || mCameraView.getCameraSession() == null) {
                    return;
                }
                // resetRecordState runs before the stop, so mHasSwitchCamera is already false and
                // recordVideo's completion callback finalises the video instead of waiting for a
                // switch. If at least one second has ticked, the release ends here; a release
                // before the first tick falls through and also takes a photo.
                if (mShutterButton.getState() == ShutterButton1.State.RECORDING) {
                    resetRecordState();
                    CameraController.getInstance().stopVideoRecording(mCameraView.getCameraSession(), false);
                    mShutterButton.setState(ShutterButton1.State.DEFAULT, true);
                    if (mVideoRecordTime > 0) {
                        return;
                    }
                }
                final File cameraFile = AndroidUtilities.generatePicturePath(isSecretChat(), null);
                final boolean sameTakePictureOrientation = mCameraView.getCameraSession().isSameTakePictureOrientation();

                // Front-camera flipping is turned on only when the camera was opened from a chat.
                boolean flipFront = false;
                if (mFragment instanceof ChatActivity) {
                    flipFront = true;
                }
                mCameraView.getCameraSession().setFlipFront(flipFront);

                CameraController.getInstance().takePicture(cameraFile, mCameraView.getCameraSession(), () -> {
                    if (cameraFile == null) {
                        return;
                    }
                    // The EXIF orientation is mapped to degrees; any other value, or a failure to
                    // read the file, leaves 0.
                    int orientation = 0;
                    try {
                        ExifInterface exif = new ExifInterface(cameraFile.getAbsolutePath());
                        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                            orientation = 90;
                        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                            orientation = 180;
                        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                            orientation = 270;
                        }
                    } catch (Exception e) {
                        FileLog.e(e);
                    }

                    // The shared entry is cleared first so no video fields from an earlier capture
                    // remain on the photo.
                    mPhotoEntry.reset();
                    mPhotoEntry.path = cameraFile.getAbsolutePath();
                    mPhotoEntry.orientation = orientation;
                    mPhotoEntry.isVideo = false;
                    mPhotoEntry.canDeleteAfter = true;

                    openPhotoViewer(mPhotoEntry, sameTakePictureOrientation, false);
                });
            }

            @Override
            public boolean shutterLongPressed() {
                // The tip and the close button are hidden, the counter restarts, and the
                // orientation is locked until resetRecordState unlocks it, so the whole recording
                // keeps one orientation.
                mTvCameraTip.setVisibility(View.GONE);
                mIvDown.setVisibility(View.GONE);
                mVideoRecordTime = 0;
                AndroidUtilities.lockOrientation(mActivity);

                mShutterButton.setState(ShutterButton1.State.RECORDING, true);
                recordVideo();
                return true;
            }

            @Override
            public boolean onTranslationChanged(float x, float y) {
                // Uses the drag along the preview's long axis. Only negative movement (up, or left
                // in landscape) zooms, and the zoom is set from the total drag rather than added
                // to: 100 dp gives 0.5, and 200 dp or more gives 1.
                boolean isPortrait = mCameraView.getWidth() < mCameraView.getHeight();
                float d = isPortrait ? y : x;
                if (d < 0) {
                    mCameraZoom = -d / AndroidUtilities.dp(200);
                    if (mCameraZoom < 0.0f) {
                        mCameraZoom = 0.0f;
                    } else if (mCameraZoom > 1.0f) {
                        mCameraZoom = 1.0f;
                    }
                    mCameraView.setZoom(mCameraZoom);
                }
                return false;
            }

            @Override
            public int getMaxDuration() {
                return mMaxDuration;
            }
        });
    }

    private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
        // A double tap needs the second down within 200 ms of the first lift and within 100 px of
        // it (squared distance under 10000); for example, an offset of 60, 70 gives 3600 + 4900 =
        // 8500, which is accepted.
        if (secondDown.getEventTime() - firstUp.getEventTime() > DOUBLE_TAP_TIMEOUT) {
            return false;
        }
        int deltaX = (int) firstUp.getX() - (int) secondDown.getX();
        int deltaY = (int) firstUp.getY() - (int) secondDown.getY();
        return (deltaX * deltaX + deltaY * deltaY < 10000);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause destroys the camera, so it is re-created here when the screen comes back.
        if (null != mCameraView && !mCameraView.isInitied()) {
            mCameraView.initCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (null != mCameraView) {
            mCameraView.destroy(true, null);
        }
    }

    @Override
    protected AnimatorSet onCustomTransitionAnimation(boolean isOpen, final Runnable callback) {
        // On opening, the view starts one screen height below and slides up; on closing, it slides
        // down. The callback runs when the 400 ms animation ends.
        if (isOpen) {
            fragmentView.setTranslationY(ScreenUtils.getScreenHeight());
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(fragmentView, View.TRANSLATION_Y, isOpen ? 0 : ScreenUtils.getScreenHeight())
        );
        animatorSet.setDuration(400);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.run();
                }
            }
        });
        animatorSet.setInterpolator(CubicBezierInterpolator.EASE_OUT_QUINT);
        animatorSet.start();
        return animatorSet;
    }

    @OnClick(R.id.iv_switch)
    public void switchCamera() {
        // Ignored until the camera is ready, or when there is no front camera. While recording,
        // the flag is set before the stop so the segment is kept and onCameraInit restarts
        // recording on the new camera.
        if (null == mCameraView || !mCameraView.isInitied() || !mCameraView.hasFrontFaceCamera()) {
            return;
        }
        if (mShutterButton.getState() == ShutterButton1.State.RECORDING) {
            mHasSwitchCamera = true;
            CameraController.getInstance().stopVideoRecording(mCameraView.getCameraSession(), false);
        }
        mCameraView.switchCamera();
    }

    @OnClick(R.id.iv_down)
    public void close() {
        if (null != mCameraView) {
            mCameraView.destroy(true, null);
        }
        finishFragment();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_camera;
    }

    /**
     * 重置录像状态
     */
    private void resetRecordState() {
        // Shows the close button again, stops the second counter and releases the orientation lock
        // taken by shutterLongPressed; clearing the switch flag lets the next stop finish the
        // recording.
        mHasSwitchCamera = false;
        mIvDown.setVisibility(View.VISIBLE);
        AndroidUtilities.cancelRunOnUIThread(mVideoRecordRunnable);
        AndroidUtilities.unlockOrientation(mActivity);
    }

    private void openPhotoViewer(MediaController.PhotoEntry entry, final boolean sameTakePictureOrientation, boolean external) {
        // The editor mode depends on the caller type: the publish and pay screens use mode 11, and
        // chats use the default. Any other caller opens no editor. The editor is built from
        // mPhotoEntry.
        MediaEditActivity activity = null;
        if (mFragment instanceof PublishDynamicActivity) {
            activity = MediaEditActivity.instance(11, mPhotoEntry);
        } else if (mFragment instanceof ChatActivity) {
            activity = MediaEditActivity.instance(mPhotoEntry);
        } else if (mFragment instanceof AddOrEditPayActivity) {
            activity = MediaEditActivity.instance(11, mPhotoEntry);
        }
        if (activity != null) {
            activity.setDelegate(new MediaEditActivity.MediaEditDelegate() {
                @Override
                public void onEditResult(MediaController.PhotoEntry photoEntry) {
                    // For a chat, one media item is built from the edited entry, using the edited
                    // image path for photos when there is one. It is sent to the chat's dialog
                    // together with its reply and editing message, and then this screen is
                    // removed. Other callers get the screen removed before the callback runs.
                    if (mFragment instanceof ChatActivity) {
                        ArrayList<SendMessagesHelper.SendingMediaInfo> media = new ArrayList<>();
                        SendMessagesHelper.SendingMediaInfo info = new SendMessagesHelper.SendingMediaInfo();
                        boolean isVideo = photoEntry.isVideo;
                        if (!isVideo && photoEntry.imagePath != null) {
                            info.path = photoEntry.imagePath;
                        } else if (photoEntry.path != null) {
                            info.path = photoEntry.path;
                        }
                        info.thumbPath = photoEntry.thumbPath;
                        info.isVideo = isVideo;
                        info.caption = photoEntry.caption != null ? photoEntry.caption.toString() : null;
                        info.entities = photoEntry.entities;
                        info.masks = photoEntry.stickers;
                        info.ttl = photoEntry.ttl;
                        info.videoEditedInfo = photoEntry.editedInfo;
                        info.canDeleteAfter = photoEntry.canDeleteAfter;
                        media.add(info);
                        ChatActivity chatActivity = (ChatActivity) mFragment;
                        SendMessagesHelper.prepareSendingMedia(getAccountInstance(), media, chatActivity.getDialogId(),
                                chatActivity.getReplyingMessageObject(), null, false, false,
                                chatActivity.getEditingMessageObject(), true, 0);
                        removeSelfFromStack();
                    } else {
                        removeSelfFromStack();
                        if (null != onSend) {
                            onSend.onSend(photoEntry);
                        }
                    }
                }
            });
            presentFragment(activity);
        }
    }

    private void recordVideo() {
        // Records into a new file. In the completion callback, a segment with no duration is
        // deleted along with its thumbnail. The first kept segment resets the entry and supplies
        // its thumbnail, later thumbnails are deleted, and each segment's duration is added to the
        // entry.
        File cameraFile = AndroidUtilities.generateVideoPath(isSecretChat());
        CameraController.getInstance().recordVideo(mCameraView.getCameraSession(), cameraFile, (thumbPath, duration) -> {
            if (cameraFile != null) {
                File thumbFile = new File(thumbPath);
                if (duration <= 0) {
                    if (cameraFile.exists()) {
                        cameraFile.delete();
                    }
                    if (thumbFile.exists()) {
                        thumbFile.delete();
                    }
                } else {
                    if (mVideoPaths.size() == 0) {
                        mPhotoEntry.reset();
                        mPhotoEntry.isVideo = true;
                        mPhotoEntry.thumbPath = thumbPath;
                    } else if (thumbFile.exists()) {
                        thumbFile.delete();
                    }
                    mPhotoEntry.duration += duration;
                    mVideoPaths.add(cameraFile.getAbsolutePath());
                }
                // Finalising waits while a switch is pending. With one segment, that file becomes
                // the entry's path and the list is emptied without deleting it; with none, nothing
                // opens.
                if (!mHasSwitchCamera) {
                    final int size = mVideoPaths.size();
                    if (size == 1) {
                        mPhotoEntry.path = mVideoPaths.get(0);
                        openPhotoViewer(mPhotoEntry, false, false);
                        mVideoPaths.clear();
                    } else if (size > 0) {
                        // several segments (camera was switched while recording) are merged into one file
                        final File finalFile = AndroidUtilities.generateVideoPath(isSecretChat());
                        // Several segments are joined in recording order into a new file. On
                        // completion the joined file opens in the editor and the segment files are
                        // deleted; on cancel or failure the segments are deleted as well.
                        TranscoderOptions.Builder builder = Transcoder.into(finalFile.getAbsolutePath());
                        for (String path : mVideoPaths) {
                            builder.addDataSource(path);
                        }
                        builder.setListener(new TranscoderListener() {
                            @Override
                            public void onTranscodeProgress(double progress) {

                            }

                            @Override
                            public void onTranscodeCompleted(int successCode) {
                                mPhotoEntry.path = finalFile.getAbsolutePath();
                                openPhotoViewer(mPhotoEntry, false, false);
                                clearVideoPaths();
                            }

                            @Override
                            public void onTranscodeCanceled() {
                                clearVideoPaths();
                            }

                            @Override
                            public void onTranscodeFailed(Throwable exception) {
                                clearVideoPaths();
                                MyToastUtil.showShort("camera fail");
                            }
                        }).transcode();

                    }
                }
            }
        }, () -> AndroidUtilities.runOnUIThread(mVideoRecordRunnable, 1000), mMaxDuration * 1000);
    }

    private void clearVideoPaths() {
        // Deletes every segment file still listed, then empties the list.
        if (mVideoPaths != null) {
            for (String path : mVideoPaths) {
                File temp = new File(path);
                if (temp.exists()) {
                    temp.delete();
                }
            }
            mVideoPaths.clear();
        }
    }

    private boolean isSecretChat() {
        // Only a chat caller can be secret; the result decides which photo and video paths are
        // generated.
        BaseFragment fragment = mFragment;
        return (fragment instanceof ChatActivity) && ((ChatActivity) fragment).isSecretChat();
    }

    public static CameraActivity instance(BaseFragment fragment) {
        return new CameraActivity(fragment);
    }

    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        // Swipe-back is off for every event on this screen.
        return false;
    }

}
