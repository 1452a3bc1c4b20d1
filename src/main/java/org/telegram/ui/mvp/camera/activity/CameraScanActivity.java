/*
 * Runs a full-screen QR scanner that decodes either live camera frames or a photo picked from the
 * album, then acts on the decoded text. Once the camera reports that it is ready, a 300 ms
 * UI-thread loop requests one preview frame at a time, and each frame is decoded with ZXing on a
 * background thread. The mRecognized flag is shared by these paths: after a hit, or while the
 * album is open, it pauses frame requests and drops late camera results. A camera hit places an
 * animated dot over the code and plays a beep. processText then hands the text to a caller's
 * delegate, or treats it as an id code, a login token or a web link.
 */
package org.telegram.ui.mvp.camera.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.guoliao.im.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.telegram.base.BaseActivity;
import org.telegram.messenger.AccountInstance;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.ImageLoader;
import org.telegram.messenger.MediaController.PhotoEntry;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.browser.Browser;
import org.telegram.messenger.camera.CameraController;
import org.telegram.messenger.camera.CameraView;
import org.telegram.messenger.camera.Size;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ParseUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.push.Rom;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.camera.contract.CameraScanContract;
import org.telegram.ui.mvp.camera.presenter.CameraScanPresenter;
import org.telegram.ui.mvp.chat.fragment.AlbumFragment;
import org.telegram.ui.mvp.groupdetail.activity.GroupDetailActivity;
import org.telegram.ui.mvp.otherinfo.activity.MyQrCodeActivity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;
import org.telegram.ui.mvp.walletusdt.activity.TransferScanActivity;

/**
 * Implements Camera.PreviewCallback itself, so startRecognizing can register this fragment for
 * one-shot preview frames, which arrive in onPreviewFrame.
 */
public class CameraScanActivity extends BaseActivity<CameraScanPresenter> implements CameraScanContract.View, Camera.PreviewCallback {
    /**
     * Maximum gap in milliseconds between the previous finger-up and a new finger-down for the
     * pair to count as a double tap.
     */
    private final int DOUBLE_TAP_TIMEOUT = 200;
    @BindView(R.id.cameraView)
    CameraView mCameraView;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.iv_gallery)
    ImageView mIvGallery;
    @BindView(R.id.ll_tip)
    LinearLayout mLlTip;
    @BindView(R.id.iv_line)
    ImageView mIvLine;
    @BindView(R.id.iv_dot)
    ImageView mIvDot;
    @BindView(R.id.iv_my_qr_code)
    ImageView mIvMyQrCode;
    @BindView(R.id.tv_scan_qr_code)
    TextView mTvScanQrCode;
    /**
     * Posts decode work to the background thread. It is null until startRecognizing and again
     * after destroy, and onPreviewFrame checks for that before posting.
     */
    private Handler mHandler;
    private AnimatorSet mLineAnimatorSet;
    /**
     * Current zoom in the 0 to 1 range passed to CameraView.setZoom. A pinch changes it gradually
     * and a double tap toggles it between the two ends.
     */
    private float mCameraZoom;
    /**
     * Decoding thread, started only in startRecognizing and quit in onFragmentDestroy.
     * Thread.start throws if called twice, so recognition may begin at most once per instance.
     */
    private HandlerThread mBackgroundHandlerThread = new HandlerThread("ScanCamera");
    /**
     * Hints reused for every decode: UTF-8 text, the slower but more thorough search, and QR codes
     * only.
     */
    private Map<DecodeHintType, Object> mReaderHints;
    private QRCodeReader mQrReader;
    private QRCodeResultDelegate codeResultDelegate;
    /**
     * Set after a camera hit or while the album is open. It blocks new frame requests and late
     * camera results, and it is cleared when the fragment becomes fully visible again.
     */
    private boolean mRecognized;
    /**
     * Photo chosen in the album. It is held until this fragment is visible again and is decoded
     * there once.
     */
    private PhotoEntry mPhotoEntry;
    /**
     * Copies of the last down and up events, kept so that the next down can be tested as a double
     * tap.
     */
    private MotionEvent mCurrentDownEvent;
    private MotionEvent mPreviousUpEvent;
    /**
     * True from the moment a second finger lands until a finger lifts while another stays down.
     * mPinchStartDistance holds the finger spacing at the last processed move.
     */
    private boolean mZooming;
    private float mPinchStartDistance;

    public static CameraScanActivity instance() {
        return new CameraScanActivity();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_camera_scan;
    }

    @Override
    public boolean onFragmentCreate() {
        // Camera setup completes asynchronously, and by the time the callback runs the view may
        // already be destroyed and nulled, hence the check.
        CameraController.getInstance().initCamera(() -> {
            if (mCameraView != null) {
                mCameraView.initCamera();
            }
        });
        mQrReader = new QRCodeReader();
        mReaderHints = new Hashtable<>();
        mReaderHints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        mReaderHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mReaderHints.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        stopLineAnimation();
        // The view is nulled after destroy so that the recognition loop and onPreviewFrame, which
        // both test for null, stop touching the camera.
        if (mCameraView != null) {
            mCameraView.destroy(false, null);
            mCameraView = null;
        }
        // quitSafely lets decode tasks that are already due finish before the looper stops, and
        // clearing mHandler keeps new frames from being posted.
        mBackgroundHandlerThread.quitSafely();
        mHandler = null;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The action bar is not added to the container and the status bar is hidden, so the
        // preview fills the screen.
        actionBar.setAddToContainer(false);
        setStatusBarVisible(false);
        setStatusMode(false);
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(Color.BLACK);
        if (Rom.isFlyme()) {
            setNavBarColor(0xff000001);
        }
        mCameraView.setOptimizeForBarcode(true);
    }

    /**
     * Sweeps the scan line from 150 dp down to 250 dp above the screen bottom over 2.5 s while it
     * fades out. The end listener restores full opacity and restarts the same set while the field
     * still holds it, so the sweep repeats.
     */
    private void playLineAnimation() {
        mLineAnimatorSet = new AnimatorSet();
        ObjectAnimator translateY1 = ObjectAnimator.ofFloat(mIvLine, View.TRANSLATION_Y, SizeUtils.dp2px(150), ScreenUtils.getScreenHeight() - SizeUtils.dp2px(250));
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(mIvLine, View.ALPHA, 0);
        // The accelerating curve keeps the line mostly visible early in the sweep and fades it
        // quickly near the bottom.
        alpha1.setInterpolator(new AccelerateInterpolator(1.5f));
        mLineAnimatorSet.playTogether(translateY1, alpha1);
        mLineAnimatorSet.setDuration(2500L);
        mLineAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mIvLine != null) {
                    mIvLine.setAlpha(1.0f);
                }
                if (mLineAnimatorSet != null) {
                    mLineAnimatorSet.start();
                }
            }
        });
        mLineAnimatorSet.start();
    }

    /**
     * Cancels the sweep and clears the field that the end listener tests before restarting.
     */
    private void stopLineAnimation() {
        if (mLineAnimatorSet != null) {
            mLineAnimatorSet.cancel();
            mLineAnimatorSet = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initEvent() {
        // Any tap on the background brings back the scanning controls that a failed album decode
        // hid, and hides the tip again.
        fragmentView.setOnClickListener(view -> {
            mCameraView.setVisibility(View.VISIBLE);
            mIvLine.setVisibility(View.VISIBLE);
            mTvScanQrCode.setVisibility(View.VISIBLE);
            mIvMyQrCode.setVisibility(View.VISIBLE);
            mIvGallery.setVisibility(View.VISIBLE);
            mLlTip.setVisibility(View.GONE);
        });
        // Handles double-tap zoom toggling and two-finger pinch zoom on the preview. Returning
        // true consumes every event, so the view keeps receiving the whole gesture.
        mCameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                if (ev == null) {
                    return false;
                }
                // A pinch starts only when exactly two fingers are down. A third finger does not
                // reset the start distance, and moves with three fingers change nothing.
                if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                    if (ev.getPointerCount() == 2) {
                        mPinchStartDistance = (float) Math.hypot(ev.getX(1) - ev.getX(0), ev.getY(1) - ev.getY(0));
                        mZooming = true;
                    }
                } else if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // A down that follows the last recorded up closely enough flips the zoom read
                    // from the view: to 0 when any zoom is applied, and to 1 when it is fully out.
                    if (mPreviousUpEvent != null && mCurrentDownEvent != null && isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, ev)) {
                        mCameraZoom = mCameraView.getZoom();
                        if (mCameraZoom > 0.0f) {
                            mCameraZoom = 0.0f;
                        } else {
                            mCameraZoom = 1.0f;
                        }
                        mCameraView.setZoom(mCameraZoom);
                    }
                    // A copy of the event is kept for the next double-tap test, because the system
                    // reuses the original event object.
                    mCurrentDownEvent = MotionEvent.obtain(ev);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    if (mZooming && ev.getPointerCount() == 2) {
                        float newPinchDistance = (float) Math.hypot(ev.getX(1) - ev.getX(0), ev.getY(1) - ev.getY(0));
                        if (mCameraView != null) {
                            // The change in finger spacing is scaled so that 100 dp of spread
                            // covers the whole zoom range. For example, fingers moving 25 dp
                            // further apart add 0.25, and the result is clamped to 0..1. Updating
                            // the start distance on every move makes each change incremental.
                            float diff = (newPinchDistance - mPinchStartDistance) / AndroidUtilities.dp(100);
                            mPinchStartDistance = newPinchDistance;
                            mCameraZoom += diff;
                            if (mCameraZoom < 0.0f) {
                                mCameraZoom = 0.0f;
                            } else if (mCameraZoom > 1.0f) {
                                mCameraZoom = 1.0f;
                            }
                            mCameraView.setZoom(mCameraZoom);
                        }
                    }
                } else if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                    // Lifting a finger while another stays down ends the pinch, and a new
                    // two-finger down restarts it.
                    mZooming = false;
                    mPinchStartDistance = 0;
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mPreviousUpEvent = MotionEvent.obtain(ev);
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
                mIvLine.setVisibility(View.VISIBLE);
                playLineAnimation();
                startRecognizing();
            }
        });
    }

    /**
     * Counts as a double tap when the new down comes within DOUBLE_TAP_TIMEOUT ms of the last up
     * and lies less than 100 px from it. Example: an up at (300, 400) and a down at (360, 480)
     * give 3600 + 6400 = 10000, which is not below 10000, so the pair is rejected.
     */
    private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
        if (secondDown.getEventTime() - firstUp.getEventTime() > DOUBLE_TAP_TIMEOUT) {
            return false;
        }
        int deltaX = (int) firstUp.getX() - (int) secondDown.getX();
        int deltaY = (int) firstUp.getY() - (int) secondDown.getY();
        return deltaX * deltaX + deltaY * deltaY < 10000;
    }

    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        return false;
    }

    @Override
    protected AnimatorSet onCustomTransitionAnimation(boolean isOpen, Runnable callback) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (isOpen) {
            fragmentView.setScaleX(0.9f);
            fragmentView.setScaleY(0.9f);
            animatorSet.playTogether(ObjectAnimator.ofFloat(fragmentView, View.SCALE_X, 1.0f), ObjectAnimator.ofFloat(fragmentView, View.SCALE_Y, 1.0f));
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new DecelerateInterpolator(1.5f));
        } else {
            animatorSet.playTogether(ObjectAnimator.ofFloat(fragmentView, View.ALPHA, 0.0f));
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.run();
                }
            }
        });
        animatorSet.start();
        return animatorSet;
    }

    @Override
    protected void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        if (mPhotoEntry != null && !mPhotoEntry.isVideo && !TextUtils.isEmpty(mPhotoEntry.path)) {
            Bitmap bitmap = ImageLoader.loadBitmap(mPhotoEntry.path, null, mPhotoEntry.width, mPhotoEntry.height, true);
            if (bitmap != null) {
                tryReadQr(null, null, bitmap);
            }
            mPhotoEntry = null;
        }
        mRecognized = false;
    }

    @OnClick(R.id.iv_my_qr_code)
    public void showMyQrCode() {
        presentFragment(MyQrCodeActivity.instance());
    }

    @SuppressLint("CheckResult")
    @OnClick(R.id.iv_gallery)
    public void showGallery() {
        mPresenter.addDisposable(new RxPermissions(mActivity)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            mRecognized = true;
                            AlbumFragment albumFragment = AlbumFragment.instance(2);
                            albumFragment.setAlbumFragmentDelegate(new AlbumFragment.AlbumFragmentDelegate() {
                                @Override
                                public void onSelectPhotoEntries(ArrayList<PhotoEntry> photoEntries) {
                                    // Only a single selected photo is kept. Any other count leaves
                                    // mPhotoEntry unchanged, so nothing new is decoded on return.
                                    if (photoEntries.size() == 1) {
                                        mPhotoEntry = photoEntries.get(0);
                                    }
                                }
                            });
                            presentFragment(albumFragment);
                        }
                    }
                }));
    }

    @OnClick(R.id.iv_close)
    public void close() {
        finishFragment();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        CameraView cameraView = mCameraView;
        if (mHandler != null && cameraView != null) {
            Size previewSize = cameraView.getPreviewSize();
            mHandler.post(() -> tryReadQr(data, previewSize, null));
        }
    }

    /**
     * Starts the decoding thread, then a UI-thread task that requests one preview frame and
     * reschedules itself every 300 ms. It stops rescheduling only once mCameraView is null after
     * destroy, and it skips requests while mRecognized is set or there is no camera session.
     */
    private void startRecognizing() {
        mBackgroundHandlerThread.start();
        mHandler = new Handler(mBackgroundHandlerThread.getLooper());
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mCameraView == null) {
                    return;
                }
                if (!mRecognized && mCameraView.getCameraSession() != null) {
                    mCameraView.getCameraSession().setOneShotPreviewCallback(CameraScanActivity.this);
                }
                AndroidUtilities.runOnUIThread(this, 300);
            }
        });
    }

    /**
     * Decodes either a gallery bitmap or a camera frame: a non-null bitmap wins, and previewSize
     * is needed only for the frame. Camera frames arrive here on the background thread, gallery
     * bitmaps on the UI thread.
     */
    private void tryReadQr(byte[] data, Size previewSize, Bitmap bitmap) {
        try {
            LuminanceSource source;
            if (bitmap != null) {
                // ARGB pixels are copied row by row into a single array of width times height
                // entries, which feeds ZXing's RGB source.
                int[] intArray = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(intArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), intArray);
            } else {
                // The whole preview frame is scanned: the crop starts at 0,0 and spans the full
                // preview width and height, with no mirroring.
                source = new PlanarYUVLuminanceSource(data, previewSize.getWidth(), previewSize.getHeight(), 0, 0, previewSize.getWidth(), previewSize.getHeight(), false);
            }
            BinaryBitmap binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
            // decode signals that no code was found by throwing NotFoundException, so a returned
            // result means a code was read.
            Result result = mQrReader.decode(binaryBitmap, mReaderHints);
            if (result != null) {
                // Results are moved to the UI thread. Gallery results are always handled, but a
                // camera result is dropped once an earlier frame has already matched, since
                // several queued frames can decode the same code.
                AndroidUtilities.runOnUIThread(() -> {
                    if (bitmap != null) {
                        processText(result.getText());
                    } else if (!mRecognized) {
                        processResult(result);
                    }
                });
            }
        } catch (NotFoundException | ChecksumException | FormatException e) {
            e.printStackTrace();
            // A camera miss is ignored and the next frame is tried. A miss on a gallery photo
            // hides the scanning controls and shows the tip, which a tap on the background
            // reverses.
            if (bitmap != null) {
                mCameraView.setVisibility(View.GONE);
                mIvLine.setVisibility(View.GONE);
                mTvScanQrCode.setVisibility(View.GONE);
                mIvMyQrCode.setVisibility(View.GONE);
                mIvGallery.setVisibility(View.GONE);
                mLlTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Marks a camera hit: it stops the sweep and the preview and sets mRecognized, so nothing else
     * is scanned until the fragment becomes fully visible again. With fewer than three result
     * points it stops there, and the text is not handled.
     */
    private void processResult(Result result) {
        if (result == null) { // 表示没扫到二维码
            return;
        }
        stopLineAnimation();
        mRecognized = true;
        mCameraView.stopPreview();
        ResultPoint[] resultPoints = result.getResultPoints();
        if (resultPoints == null || resultPoints.length < 3) {
            return;
        }
        Size previewSize = mCameraView.getPreviewSize();
        // Points 0 and 2 are opposite finder-pattern corners of the QR code, so their midpoint is
        // the code's centre in preview coordinates.
        ResultPoint point1 = resultPoints[0];
        ResultPoint point3 = resultPoints[2];
        //算出最终中点距离预览图片的比例
        float x = point3.getX() + (point1.getX() - point3.getX()) / 2;
        float y = point3.getY() + (point1.getY() - point3.getY()) / 2;
        //宽高颠倒旋转九十度
        float dotX = ScreenUtils.getScreenWidth() - (y * ScreenUtils.getScreenWidth() / previewSize.getHeight());
        float dotY = x * ScreenUtils.getScreenHeight() / previewSize.getWidth();
        Drawable drawable = mIvDot.getDrawable();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvDot.getLayoutParams();
        // The margins place the drawable's centre, not its corner, on the computed point.
        params.setMargins((int) dotX - drawable.getIntrinsicWidth() / 2, (int) dotY - drawable.getIntrinsicHeight() / 2, 0, 0);
        mIvDot.setLayoutParams(params);
        mIvDot.setVisibility(View.VISIBLE);
        mIvDot.setScaleX(0.0f);
        mIvDot.setScaleY(0.0f);
        mIvDot.setAlpha(0.0f);
        // The dot grows and fades in over 300 ms, and the text is handled only after the animation
        // finishes.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(mIvDot, View.SCALE_X, 1.0f), ObjectAnimator.ofFloat(mIvDot, View.SCALE_Y, 1.0f), ObjectAnimator.ofFloat(mIvDot, View.ALPHA, 1.0f));
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                processText(result.getText());
            }
        });
        animatorSet.start();
    }

    /**
     * Empty text is ignored. Otherwise a beep plays. If the opener set a delegate, this fragment
     * closes and the delegate takes the text. Without one, the text is tried in turn as an id
     * code, a login token and a web link, and is rejected otherwise.
     */
    private void processText(String text) {
        if (!TextUtils.isEmpty(text)) {
            MediaPlayer.create(mActivity, R.raw.beep).start();
            if (codeResultDelegate != null) {
                finishFragment();
                codeResultDelegate.text(text);
            } else {
                // split treats its argument as a regex and drops trailing empty parts, so the text
                // must hold exactly one separator with text on both sides. 5_bhwlabc yields 5 and
                // abc, while 5_bhwl yields a single part and moves on to the checks below.
                String[] qrDatas = text.split("_bhwl");
                if (qrDatas.length == 2) {
                    // The first part is parsed as an integer and passed, together with the second
                    // part, to the presenter's lookup.
                    mPresenter.getIdByUuid(ParseUtil.toInt(qrDatas[0]), qrDatas[1]);
                } else {
                    if (text.startsWith("tg://login?token=")) {
                        byte[] parse;
                        try {
                            // The token after the prefix is URL-safe Base64. Text that fails to
                            // decode shows the invalid toast and closes the scanner.
                            parse = Base64.decode(text.substring("tg://login?token=".length()), Base64.URL_SAFE);
                        } catch (IllegalArgumentException e) {
                            MyToastUtil.showShort(R.string.ThisQrCodeInvalid);
                            finishFragment();
                            return;
                        }
                        // The device that shows the code is signed in only once the user confirms.
                        DialogUtil.showWarningDialog(mActivity, ResUtil.getS(R.string.QrLoginConfirm), () -> {
                            TLRPC.TL_auth_acceptLoginToken req = new TLRPC.TL_auth_acceptLoginToken();
                            req.token = parse;
                            // The reply arrives off the UI thread, so it is moved back before any
                            // views are touched. Only a TL_authorization reply counts as success;
                            // anything else, including an error, shows the invalid toast and
                            // closes the scanner.
                            AccountInstance.getInstance(UserConfig.selectedAccount).getConnectionsManager().sendRequest(req, (response, error) -> {
                                AndroidUtilities.runOnUIThread(() -> {
                                    if (response instanceof TLRPC.TL_authorization) {
                                        onAcceptLoginToken(true);
                                    } else {
                                        MyToastUtil.showShort(R.string.ThisQrCodeInvalid);
                                        finishFragment();
                                    }
                                });
                            });
                        });
                    } else if (text.startsWith("https://") || text.startsWith("http://")) {
                        // Web links open in the browser and the scanner closes.
                        Browser.openUrl(mActivity, text, true);
                        finishFragment();
                    } else {
                        MyToastUtil.showShort(R.string.ThisQrCodeInvalid);
                        finishFragment();
                    }
                }
            }
        }
    }

    /**
     * Closes the scanner once the login token is accepted.
     */
    public void onAcceptLoginToken(boolean update) {
        finishFragment();
    }

    @Override
    public void onGetIdByUuid(int qrType, int id) {
        if (qrType == 1) {
            presentFragment(UserDetail3Activity.instance(id, 5), true);
        } else if (qrType == 2) {
            TLRPC.Chat chat = MessagesController.getInstance(currentAccount).getChat(id);
            if (chat == null) {
                TLRPC.TL_channels_getChannels req = new TLRPC.TL_channels_getChannels();
                TLRPC.TL_inputChannel inputChannel = new TLRPC.TL_inputChannel();
                inputChannel.channel_id = id;
                req.id.add(inputChannel);
                // A fetch error leaves the screen unchanged. On success the fetched chats are
                // stored in the cache before the first one is checked.
                AccountInstance.getInstance(UserConfig.selectedAccount).getConnectionsManager().sendRequest(req, (response, error) -> {
                    AndroidUtilities.runOnUIThread(() -> {
                        if (error == null) {
                            TLRPC.messages_Chats messChats = (TLRPC.TL_messages_chats) response;
                            if (messChats.chats.size() > 0) {
                                MessagesController.getInstance(currentAccount).putChats(messChats.chats, false);
                                if (messChats.chats.get(0) instanceof TLRPC.TL_channelForbidden) {
                                    MyToastUtil.showShort(R.string.CantJoinGroupWarning);
                                } else {
                                    if (ChatObject.isPublic(messChats.chats.get(0))) {
                                        presentFragment(GroupDetailActivity.instance(messChats.chats.get(0).id), true);
                                    } else {
                                        MyToastUtil.showShort(R.string.QrCodeAlreadyInvalid);
                                    }
                                }
                            } else {
                                MyToastUtil.showShort(R.string.QrCodeAlreadyInvalid);
                            }
                        }
                    });
                });
            } else {
                if (chat instanceof TLRPC.TL_channelForbidden) {
                    MyToastUtil.showShort(R.string.CantJoinGroupWarning);
                } else {
                    if (ChatObject.isPublic(chat)) {
                        presentFragment(GroupDetailActivity.instance(id), true);
                    } else {
                        MyToastUtil.showShort(R.string.QrCodeAlreadyInvalid);
                    }
                }
            }
        }
    }

    @Override
    public void openTransfer(TLRPC.User user) {
        // Hands the user to a new transfer screen and presents it.
        TransferScanActivity transferScanActivity = TransferScanActivity.instance();
        transferScanActivity.setUser(user);
        presentFragment(transferScanActivity, true);
    }

    /**
     * When set, decoded text goes to this delegate instead of the built-in handling, so it must be
     * set before a code is scanned.
     */
    public void setCodeResultDelegate(QRCodeResultDelegate codeResultDelegate) {
        this.codeResultDelegate = codeResultDelegate;
    }

    /**
     * Receives the raw decoded text, called just after finishFragment is requested.
     */
    public interface QRCodeResultDelegate {
        void text(String text);
    }


}
