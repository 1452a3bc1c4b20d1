/*
 * Shows the device's gallery media in a four-column grid, lets the user pick items, and hands them
 * back in a way chosen by the integer "intent" mode (1 to 5). initParams reads the bundle and sets
 * the camera and video flags, initViewAndData registers for albumsDidLoad and requests
 * permissions, and loadMediaData copies and filters MediaController.allMediaAlbums and then fills
 * both the grid and the folder menu. albumBeansAll is the shared master list: folder switching,
 * selection counting, preview and the getSelected methods all read it. Results leave through
 * OnSend, AlbumFragmentDelegate or sendEdit, which sends straight into the chat, depending on the
 * mode.
 */
package org.telegram.ui.mvp.chat.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Property;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.guoliao.im.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.telegram.base.RootActivity;
import org.telegram.base.RxPresenter;
import org.telegram.component.GridSpacingItemDecoration;
import org.telegram.entity.AlbumMenuBean;
import org.telegram.entity.item.AlbumBean;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.ImageReceiver;
import org.telegram.messenger.MediaController;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.messenger.VideoEditedInfo;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.push.Rom;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.BackupImageView;
import org.telegram.ui.Components.ChatAttachAlert;
import org.telegram.ui.Components.CubicBezierInterpolator;
import org.telegram.ui.PhotoViewer;
import org.telegram.ui.mvp.camera.activity.CameraActivity;
import org.telegram.ui.mvp.chat.adapter.AlbumAdapter;
import org.telegram.ui.mvp.chat.adapter.AlbumMenuAdapter;
import org.telegram.ui.mvp.dynamic.activity.PublishDynamicActivity;
import org.telegram.ui.mvp.media.activity.MediaEditActivity;

/**
 * @Description 相册
 */
@SuppressLint({"CheckResult", "NonConstantResourceId"})
public class AlbumFragment extends RootActivity<RxPresenter<AlbumFragment>, AlbumAdapter> implements NotificationCenter.NotificationCenterDelegate {
    // Set through setBaseFragment; sendEdit casts it to ChatActivity, and the camera and preview
    // paths create or present fragments from it, so those paths need it set first.
    private BaseFragment baseFragment;
    // Defaults to 9 and is overridden by the "max_select_num" argument; checkImage reverts any
    // check that would push the selected count above it.
    private int maxSelectNum = 9;

    // Folder list shown in recyclerView; its click position is used as an index into
    // allMediaAlbums.
    private AlbumMenuAdapter albumMenuAdapter;

    @BindView(R.id.llTop)
    View llTop;
    @BindView(R.id.btSend)
    AppCompatButton btSend;
    @BindView(R.id.llMenu)
    LinearLayout llMenu;
    @BindView(R.id.llBottom)
    View llBottom;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.tvPreview)
    TextView tvPreview;
    @BindView(R.id.llChange)
    LinearLayout llChange;
    @BindView(R.id.tvFolder)
    TextView tvFolder;
    @BindView(R.id.ivMenu)
    ImageView ivMenu;
    @BindView(R.id.llContent)
    LinearLayout llContent;
    @BindView(R.id.cbOrigin)
    CheckBox cbOrigin;
    @BindView(R.id.rlContent)
    RelativeLayout rlContent;

    // Mode read from the "intent" argument, defaulting to 1; it decides which flags initParams
    // sets, which cells show check boxes, and what a grid tap does in initEvent.
    private int mIntent;
    // When true, a camera placeholder bean (null photo entry) is put at index 0 of every grid
    // list, shifting photo positions by one (see tIndex).
    private boolean isShowCamera;
    // When false, loadMediaData drops videos and zero-sized entries and the folder menu hides
    // video-only albums.
    private boolean hasVideo;
    // Result flag for checkImage; set true when a change is applied and reset to false inside the
    // count check when the limit is exceeded.
    private boolean isCheckImage;
    // Read only by the aspect-ratio methods of BasePhotoProvider.
    private ChatAttachAlert chatAttachAlert;


    // Holds copies of the global album entries, so filtering their photo lists here does not touch
    // MediaController's own lists.
    private List<MediaController.AlbumEntry> allMediaAlbums;//所有的相册
    // Built from the first album after sorting; folder switching filters this list instead of
    // building new beans, so check state survives a folder change.
    private List<AlbumBean> albumBeansAll;//全部的图片

    // Receives the final selection in modes that send back to the caller (send button, camera,
    // mode 3 edit, preview send).
    private OnSend onSend;
    // Holds the permission subscriptions; created in initViewAndData before loadGalleryPhotos adds
    // to it.
    private CompositeDisposable mCompositeDisposable;

    // Callback contract: the map goes from imageId to PhotoEntry, and the list gives the same ids
    // in selection order, since the HashMap keeps no order.
    public interface OnSend {
        void send(HashMap<Object, Object> mSelectImages, ArrayList<Object> idSelectImages);
    }

    // Arguments are only stored here; initParams reads them later, once views are bound.
    public AlbumFragment(Bundle args) {
        super(args);
    }

    // Receives single-entry results in modes 2, 4 and 5.
    private AlbumFragmentDelegate mDelegate;

    public void setAlbumFragmentDelegate(AlbumFragmentDelegate delegate) {
        mDelegate = delegate;
    }

    // Reads the bundle, then lets the mode override it: mode 1 forces hasVideo true even if false
    // was passed, modes 2, 4 and 5 force it false, and mode 3 keeps the passed value. It touches
    // llBottom and cbOrigin, so it relies on the views already being bound.
    @Override
    protected void initParams() {
        if (arguments != null) {
            // A missing key falls back to the given default; e.g. instance(3) leaves
            // max_select_num out, so maxSelectNum stays 9.
            mIntent = arguments.getInt("intent", 1);
            maxSelectNum = arguments.getInt("max_select_num", 9);
            hasVideo = arguments.getBoolean("album_has_video", true);
        }
        if (mIntent == 1) {//相册并压缩
            isShowCamera = false;
            hasVideo = true;
            llBottom.setVisibility(View.VISIBLE);
        } else if (mIntent == 2) {//头像裁减
            isShowCamera = true;
            hasVideo = false;
        } else if (mIntent == 3) {//笔记
            isShowCamera = false;
            llBottom.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so the bottom bar keeps the check box's space.
            cbOrigin.setVisibility(View.INVISIBLE);
        } else if (mIntent == 4 || mIntent == 5) { //发布动态-编辑图片
            isShowCamera = false;
            hasVideo = false;
        }

    }

    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public void setOnSend(OnSend onSend) {
        this.onSend = onSend;
    }

    // Only sets the mode; maxSelectNum stays 9 and hasVideo stays true until initParams applies
    // the mode overrides.
    public static AlbumFragment instance(int intent) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent", intent);
        return new AlbumFragment(bundle);
    }

    // Passes all three arguments; for modes 1, 2, 4 and 5 initParams still overwrites hasVideo.
    public static AlbumFragment instance(int intent, int maxSelectNum, boolean hasVideo) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent", intent);
        bundle.putInt("max_select_num", maxSelectNum);
        bundle.putBoolean("album_has_video", hasVideo);
        return new AlbumFragment(bundle);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.fragment_album;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Four columns, matching the span of 4 given to GridSpacingItemDecoration in
        // initViewAndData.
        return new GridLayoutManager(mActivity, 4);
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setAddToContainer(false);//去掉actionBar
        setStatusMode(false);
        setStatusBarColor(Color.TRANSPARENT);

    }

    @Override
    protected void initViewAndData() {
        // Fixed dark background, since the action bar is removed and the status bar is
        // transparent.
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.cl_333333));
        // Applies a fixed navigation bar colour only when Rom.isFlyme() reports true.
        if (Rom.isFlyme()) {
            setNavBarColor(0xff000001);
        }

        // Pushes the top bar below the transparent status bar so its buttons are not covered.
        BarUtils.addMarginTopEqualStatusBarHeight(llTop);

        // loadGalleryPhotosAlbums reports completion through albumsDidLoad; the matching removal
        // is in onFragmentDestroy.
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.albumsDidLoad);
        mRootView.mBaseRecycler.addItemDecoration(new GridSpacingItemDecoration(4, 5, false));
        // Must exist before loadGalleryPhotos at the end of this method adds a subscription to it.
        mCompositeDisposable = new CompositeDisposable();

        // A check-box tap goes to the one-argument checkImage, which toggles the bean and stamps
        // its check time.
        mAdapter.setOnCheck(albumBean -> checkImage(albumBean));

        // Only modes 1 and 3 send a multi-selection with the button; the other modes act on a
        // single tap in initEvent.
        btSend.setVisibility(mIntent == 1 || mIntent == 3 ? View.VISIBLE : View.GONE);

        // Starts with the folder menu hidden; rotateMenuIcon(false) turns the icon from 180 to 360
        // degrees, which looks the same as the resting state.
        switchMenuVisible(false);
        initMenuRecyclerView();
        // Both layout transitions are installed before any later visibility change, so later menu
        // and content toggles animate.
        initTranslationY();
        initAlpha();

        // Runs last because the loaders fill mAdapter and albumMenuAdapter, which are set up
        // above.
        loadGalleryPhotos();
    }

    // Builds one SendingMediaInfo from an edited entry and sends it to the chat held in
    // baseFragment, then leaves. An image with an imagePath (the edited file) uses that path; a
    // video, or an image without one, falls back to the original path. Reached from the mode 1
    // editor and the preview edit callback, and it needs baseFragment to be a ChatActivity because
    // of the cast.
    private void sendEdit(MediaController.PhotoEntry photoEntry) {
        ArrayList<SendMessagesHelper.SendingMediaInfo> sendingMediaInfos = new ArrayList<>();
        SendMessagesHelper.SendingMediaInfo info = new SendMessagesHelper.SendingMediaInfo();
        if (!photoEntry.isVideo && photoEntry.imagePath != null) {
            info.path = photoEntry.imagePath;
        } else if (photoEntry.path != null) {
            info.path = photoEntry.path;
        }
        info.thumbPath = photoEntry.thumbPath;
        info.isVideo = photoEntry.isVideo;
        info.caption = photoEntry.caption != null ? photoEntry.caption.toString() : null;
        info.entities = photoEntry.entities;
        info.masks = photoEntry.stickers;
        info.ttl = photoEntry.ttl;
        info.videoEditedInfo = photoEntry.editedInfo;
        info.canDeleteAfter = photoEntry.canDeleteAfter;
        sendingMediaInfos.add(info);

        ChatActivity chatActivity = (ChatActivity) baseFragment;
        // The reply target is the chat's current replying message, so an edited item goes out as a
        // reply when one is pending.
        SendMessagesHelper.prepareSendingMedia(getAccountInstance(), sendingMediaInfos, chatActivity.getDialogId(), chatActivity.getReplyingMessageObject(), null, false, false, null, true, 0);
        removeSelfFromStack();

    }

    public void loadGalleryPhotos() {
        // RxPermissions emits a single true only if all four permissions are granted; any denial
        // yields false and closes the fragment.
        mCompositeDisposable.add(new RxPermissions(getParentActivity()).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO).subscribe(b -> {
            if (b) {//获取权限成功
                // With no cached albums, the load is started and loadMediaData runs later from
                // didReceivedNotification; otherwise the cached albums are used at once.
                if (MediaController.allMediaAlbums.size() == 0) {
                    MediaController.loadGalleryPhotosAlbums(0);//主动加载相册
                } else {
                    loadMediaData();
                }
            } else
                finishFragment();
        }));
    }

    // Fills the grid and the folder menu. With no global albums it shows one empty "AllMedia"
    // album (the grid holds at most the camera cell); otherwise it copies, filters and sorts the
    // albums. These Flowables have no scheduler, so each subscribe finishes on the calling thread
    // before the next statement, which is why the menu step at the end sees the sorted list.
    private void loadMediaData() {
        if (MediaController.allMediaAlbums.size() == 0) {
            allMediaAlbums = new ArrayList<>();

            MediaController.AlbumEntry allMediaAlbumEntry = new MediaController.AlbumEntry(0, ResUtil.getS(R.string.AllMedia), null);
            allMediaAlbumEntry.photos = new ArrayList<>();
            allMediaAlbums.add(allMediaAlbumEntry);

            ArrayList<AlbumBean> beans = new ArrayList<>();
            // The folder label shows the placeholder's name because it is the only entry.
            tvFolder.setText(allMediaAlbums.get(0).bucketName);
            if (isShowCamera) {
                AlbumBean bean = new AlbumBean(null);
                bean.setCamera(true);
                beans.add(0, bean);
            }
            albumBeansAll = new ArrayList<>();
            albumBeansAll.addAll(beans);
            mAdapter.setNewData(beans);
        } else {
            allMediaAlbums = new ArrayList<>();
            // Each album gets a new entry with its own photo list and id map, so the filters below
            // reassign photos on copies only.
            Flowable.fromIterable(MediaController.allMediaAlbums).subscribe(albumEntry -> {
                MediaController.AlbumEntry entry = new MediaController.AlbumEntry(albumEntry.bucketId, albumEntry.bucketName, albumEntry.coverPhoto);
                ArrayList<MediaController.PhotoEntry> entryArrayList = new ArrayList<>();
                SparseArray<MediaController.PhotoEntry> photoEntrySparseArray = new SparseArray<>();
                for (MediaController.PhotoEntry photoEntry : albumEntry.photos) {
                    entryArrayList.add(photoEntry);
                }
                // Copies the id map key by key, keeping the SparseArray's keys.
                for (int i = 0; i < albumEntry.photosByIds.size(); i++) {
                    int key = albumEntry.photosByIds.keyAt(i);
                    photoEntrySparseArray.put(key, albumEntry.photosByIds.get(key));
                }
                entry.photosByIds = photoEntrySparseArray;
                entry.photos = entryArrayList;
                allMediaAlbums.add(entry);
            });
            Flowable.fromIterable(allMediaAlbums).map(albumEntry -> {
                // Without video, only still images with both width and height nonzero are kept.
                if (!hasVideo) {
                    Flowable.fromIterable(albumEntry.photos).filter(photoEntry -> !photoEntry.isVideo
                            && photoEntry.height != 0 && photoEntry.width != 0).toList().subscribe(photoEntries -> {
                        albumEntry.photos = photoEntries;
                    });
                } else {
                    // With video, every still image is kept and a video is kept when its height or
                    // width is nonzero; e.g. a 0x0 video is dropped and a 1920x0 one stays.
                    Flowable.fromIterable(albumEntry.photos).filter(photoEntry -> !photoEntry.isVideo ||
                            photoEntry.height != 0 || photoEntry.width != 0).toList().subscribe(photoEntries -> {
                        albumEntry.photos = photoEntries;
                    });
                }
                return albumEntry;
            }).toSortedList(Comparator.comparingInt(o -> o.photos.size())).subscribe(allMediaAlbums -> {
                this.allMediaAlbums = allMediaAlbums;
                // Reversing gives 120, 40, 3, so index 0 is the album with the most photos, and it
                // drives the label and the grid; this branch runs only when the global list is
                // non-empty, so get(0) has an entry.
                Collections.reverse(this.allMediaAlbums);
                tvFolder.setText(this.allMediaAlbums.get(0).bucketName);
                Flowable.fromIterable(this.allMediaAlbums.get(0).photos).map(AlbumBean::new).toList().subscribe(albumBeans -> {
                    if (isShowCamera) {
                        AlbumBean bean = new AlbumBean(null);
                        bean.setCamera(true);
                        albumBeans.add(0, bean);
                    }
                    for (AlbumBean albumBean : albumBeans) {
                        // Modes 2, 4 and 5 act on a single tap, so their cells show no check box.
                        albumBean.setCanShowCheck(mIntent != 2
                                && mIntent != 4
                                && mIntent != 5);

                    }

                    // In mode 3 videos lose the check box; the camera bean has a null entry and
                    // keeps it.
                    if (mIntent == 3){
                        for (AlbumBean albumBean : albumBeans) {
                            albumBean.setCanShowCheck(albumBean.getPhotoEntry() == null || !albumBean.getPhotoEntry().isVideo);
                        }
                    }


                    // Replaced on each album load with new beans, so any earlier check state is
                    // dropped.
                    albumBeansAll = new ArrayList<>();
                    albumBeansAll.addAll(albumBeans);
                    mAdapter.setNewData(albumBeans);
                });

            });
        }
        //维护中间相册
        Flowable.fromIterable(allMediaAlbums).filter(allMediaAlbum -> hasVideo || !allMediaAlbum.videoOnly).map(albumEntry -> new AlbumMenuBean(albumEntry, false)).toList().subscribe(albumMenuBeans -> {
            if (!albumMenuBeans.isEmpty()) {
                albumMenuBeans.get(0).setCheck(true);
                albumMenuAdapter.setNewData(albumMenuBeans);
            }
        });
    }


    // Toggle form: asks for the opposite state with sorting on, so a newly checked bean gets a
    // fresh check time.
    private boolean checkImage(AlbumBean albumBean) {
        return checkImage(albumBean, true, !albumBean.isCheck());
    }

    //选择图片
    private boolean checkImage(AlbumBean albumBean, boolean isSort, boolean isCheck) {
        if (albumBean.isCheck() == isCheck) {
            return false;
        }
        isCheckImage = true;
        albumBean.setCheck(isCheck);
        albumBean.isAnimate = true;
        // With isSort false (the preview back callback), a checked bean keeps its earlier check
        // time, and so its place in the order.
        if (albumBean.isCheck() && isSort) {
            albumBean.setCheckTime(System.currentTimeMillis());
        } else {
            // Payload 1 asks the adapter for a partial redraw of this cell; a newly sorted check
            // is redrawn by sort() instead.
            mAdapter.notifyItemChanged(mAdapter.getData().indexOf(albumBean), 1);//payload
        }
        Flowable.fromIterable(albumBeansAll).filter(AlbumBean::isCheck).toList().subscribe(selectImages -> {
            if (selectImages.size() > maxSelectNum) {
                // Undoes the change made above so the count returns to the limit.
                albumBean.setCheck(!albumBean.isCheck());
                albumBean.isAnimate = false;
                MyToastUtil.showShort(ResUtil.getS(R.string.MaxSelectNum, maxSelectNum));
                isCheckImage = false;
                return;
            }
            // Renumbers the selection in check-time order so the cell badges stay 1..n.
            sort(selectImages);
            if (selectImages.size() == 0) {
                tvPreview.setEnabled(false);
                tvPreview.setText("预览");
                btSend.setEnabled(false);
                btSend.setText(ResUtil.getS(R.string.SendDice));
            } else {
                tvPreview.setEnabled(true);
                tvPreview.setText(String.format("预览(%d)", selectImages.size()));
                btSend.setEnabled(true);
                // E.g. 3 selected with a limit of 9 gives the send label followed by "(3/9)".
                btSend.setText(ResUtil.getS(R.string.SendDice) + "(" + selectImages.size() + "/" + maxSelectNum + ")");
            }
        });
        updateOriginHideShow();
        return isCheckImage;
    }
    // Mode 1 only: hides the original-quality box when any checked item in the shown grid is a
    // video. Mode 1 never adds the camera bean, so getPhotoEntry is non-null for every cell
    // checked here.
    public void updateOriginHideShow() {
        if (mIntent == 1) {
            boolean isVisibility = true;
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                if (mAdapter.getData().get(i).isCheck() && mAdapter.getData().get(i).getPhotoEntry().isVideo) {
                    isVisibility = false;
                    break;
                }
            }
            cbOrigin.setVisibility(isVisibility ? View.VISIBLE : View.INVISIBLE);
        }
    }


    // Sorts by check time ascending, numbers from 1 and redraws each cell; e.g. times 500, 200 and
    // 900 get numbers 2, 1 and 3.
    private void sort(List<AlbumBean> albumBeans) {
        Flowable.fromIterable(albumBeans).toSortedList((o1, o2) -> (int) (o1.getCheckTime() - o2.getCheckTime())).subscribe(albumBeans1 -> {
            for (int i = 0; i < albumBeans1.size(); i++) {
                albumBeans1.get(i).setNum(i + 1);
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(albumBeans1.get(i)), 1);
            }
        });
    }

    // Collects checked beans from albumBeansAll, not just the shown folder, keyed by imageId. It
    // also writes the current original-quality box state into every selected PhotoEntry, so
    // calling it changes those entries.
    public HashMap<Object, Object> getSelectedPhotos() {
        HashMap<Object, Object> map = new HashMap<>();
        Flowable.fromIterable(albumBeansAll).filter(AlbumBean::isCheck).toSortedList((o1, o2) -> (int) (o1.getCheckTime() - o2.getCheckTime())).toFlowable().flatMap(Flowable::fromIterable).map(AlbumBean::getPhotoEntry).subscribe(photoEntry -> {
            photoEntry.origin = cbOrigin.isChecked();
            map.put(photoEntry.imageId, photoEntry);
        });
        return map;
    }

    // Same selection as getSelectedPhotos, as imageIds ordered by check time; it supplies the
    // order that the map cannot keep.
    public ArrayList<Object> getSelectedPhotosOrder() {
        ArrayList<Object> list = new ArrayList<>();
        Flowable.fromIterable(albumBeansAll).filter(AlbumBean::isCheck).toSortedList((o1, o2) -> (int) (o1.getCheckTime() - o2.getCheckTime())).toFlowable().flatMap(Flowable::fromIterable).map(albumBean -> albumBean.getPhotoEntry().imageId).toList().subscribe(ids -> list.addAll(ids));
        return list;
    }

    // Slides children of llMenu using a custom property measured in multiples of the view's own
    // height: appearing goes from -1 to 0 (down from one height above), disappearing from 0 to -1,
    // each in 200 ms. The change animations are cleared so siblings move without animating.
    private void initTranslationY() {
        LayoutTransition layoutTransition = new LayoutTransition();
        // 以视图高度的比例设置 translationY
        Property<View, Float> viewFloatProperty = new Property<View, Float>(float.class, "translation_y_fraction") {
            @Override
            public Float get(View object) {
                // Before layout the height is 0, so the fraction is reported as 0 instead of
                // dividing by zero.
                return object.getHeight() <= 0 ? 0 : object.getTranslationY() / object.getHeight();
            }

            @Override
            public void set(View object, Float value) {
                // E.g. height 600 and value -0.5 give translationY -300.
                object.setTranslationY(object.getHeight() * value);
            }
        };
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(null, viewFloatProperty, -1f, 0f);
        objectAnimator1.setDuration(200);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(null, viewFloatProperty, 0f, -1f);
        objectAnimator2.setDuration(200);

        //自定义出现动画
        layoutTransition.setAnimator(LayoutTransition.APPEARING, objectAnimator1);
        //自定义消失动画
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, objectAnimator2);

        //不需要的动画请置空
        layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
        layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);

        llMenu.setLayoutTransition(layoutTransition);
    }


    // Fades children of rlContent in and out over 2000 ms each, with no animation for siblings
    // that shift.
    private void initAlpha() {
        LayoutTransition layoutTransition = new LayoutTransition();
        //渐变 出现动画
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(null, View.ALPHA, 0f, 1f);
        objectAnimator1.setDuration((long) (2 * 1000));
        //渐变 消失动画
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(null, View.ALPHA, 1f, 0f);
        objectAnimator2.setDuration((long) (2 * 1000));

        //自定义出现动画
        layoutTransition.setAnimator(LayoutTransition.APPEARING, objectAnimator1);
        //自定义消失动画
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, objectAnimator2);

        //不需要的动画请置空
        layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
        layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);

        rlContent.setLayoutTransition(layoutTransition);
    }


    //旋转菜单图标
    private void rotateMenuIcon(boolean isShow) {
        RotateAnimation rotateAnimation;
        //正向180度
        rotateAnimation = new RotateAnimation(isShow ? 0F : 180F, isShow ? 180F : 360F,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200L);
        rotateAnimation.setFillAfter(true);
        ivMenu.startAnimation(rotateAnimation);
    }

    // Vertical folder list; a tap hides the menu, renames the label, marks only the tapped folder,
    // and shows only beans from albumBeansAll whose imageId is in that folder. The same bean
    // objects are reused, so check state and numbers carry over between folders.
    private void initMenuRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        albumMenuAdapter = new AlbumMenuAdapter();
        recyclerView.setAdapter(albumMenuAdapter);
        albumMenuAdapter.setOnItemClickListener((adapter, view, position) -> {
            recyclerView.setVisibility(View.GONE);
            llMenu.setVisibility(View.GONE);
            // The menu bean's entry is the album entry, so bucketName is the folder name.
            tvFolder.setText(albumMenuAdapter.getData().get(position).getPhotoEntry().bucketName);
            // Clears every flag first, then sets only the tapped position.
            Flowable.fromIterable(albumMenuAdapter.getData()).map(albumMenu -> albumMenu.setCheck(false)).toList().subscribe(d -> {
                d.get(position).setCheck(true);
                albumMenuAdapter.notifyDataSetChanged();
            });
            Flowable.fromIterable(albumBeansAll).filter(albumBean -> {
                // The camera bean is dropped here and put back at index 0 below, so it stays
                // first.
                if (albumBean.isCamera()) {
                    return false;
                }
                boolean t = false;
                // Linear scan per bean, so the cost is the bean count times the folder's photo
                // count.
                for (MediaController.PhotoEntry photoEntry : allMediaAlbums.get(position).photos) {
                    if (photoEntry.imageId == albumBean.getPhotoEntry().imageId) {
                        t = true;
                    }
                }
                return t;
            }).toList().subscribe(albumBeans -> {
                if (isShowCamera) {
                    AlbumBean bean = new AlbumBean(null);
                    bean.setCamera(true);
                    albumBeans.add(0, bean);
                }
                mAdapter.replaceData(albumBeans);
            });
        });
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The camera cell asks for permissions again; if granted, the captured entry goes to
            // onSend as a one-item map and list, and the fragment removes itself. If not granted,
            // nothing happens.
            if (mAdapter.getData().get(position).isCamera()) {
                mCompositeDisposable.add(new RxPermissions(getParentActivity()).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO).subscribe(b -> {
                    if (b) {//获取权限成功
                        CameraActivity cameraActivity = CameraActivity.instance(baseFragment);
                        cameraActivity.setOnSend(photoEntry -> {
                            HashMap<Object, Object> cameraMap = new HashMap<>();
                            ArrayList<Object> imageIdList = new ArrayList<>();
                            imageIdList.add(photoEntry.imageId);
                            cameraMap.put(photoEntry.imageId, photoEntry);
                            if (onSend != null) {
                                onSend.send(cameraMap, imageIdList);
                            }
                            removeSelfFromStack();
                        });
                        presentFragment(cameraActivity);
                    }
                }));
                return;
            }
            if (mIntent == 2) {//头像裁减
                // Hands back the tapped entry as a one-element list, then closes whether or not a
                // delegate is set.
                if (mDelegate != null){
                    AlbumBean albumBean = mAdapter.getData().get(position);
                    ArrayList<MediaController.PhotoEntry> photoEntries = new ArrayList<>();
                    photoEntries.add(albumBean.getPhotoEntry());
                    mDelegate.onSelectPhotoEntries(photoEntries);
                }
                finishFragment();
            } else if (mIntent == 1) {//自定义相册
                AlbumBean albumBean = mAdapter.getData().get(position);
                // Refuses an item only when the path ends in ".gif" and FileLoader.isGif also
                // returns true for it.
                if (albumBean.getPhotoEntry().path.toLowerCase().endsWith(".gif") && FileLoader.isGif(albumBean.getPhotoEntry().path)) {//判断gif
                    MyToastUtil.showShort(R.string.GifCanotEdit);
                    return;
                }
                // The edited result goes to sendEdit, which sends it to the chat instead of
                // returning it through onSend.
                MediaEditActivity mediaEditActivity = MediaEditActivity.instance(albumBean.getPhotoEntry());
                mediaEditActivity.setDelegate(new MediaEditActivity.MediaEditDelegate() {
                    @Override
                    public void onEditResult(MediaController.PhotoEntry photoEntry) {
                        sendEdit(photoEntry);
                    }
                });
                presentFragment(mediaEditActivity);
            } else if (mIntent == 4) {//发布动态 图片裁剪
                // Opens the editor with a second argument of 1f; on a result this fragment leaves
                // the stack first and then passes the edited entry to the delegate.
                MediaEditActivity mediaEditActivity = MediaEditActivity.instance(mAdapter.getData().get(position).getPhotoEntry(), 1f);
                mediaEditActivity.setDelegate(new MediaEditActivity.MediaEditDelegate() {
                    @Override
                    public void onEditResult(MediaController.PhotoEntry photoEntry) {
                        removeSelfFromStack();
                        if (mDelegate != null){
                            ArrayList<MediaController.PhotoEntry> photoEntries = new ArrayList<>();
                            photoEntries.add(photoEntry);
                            mDelegate.onSelectPhotoEntries(photoEntries);
                        }
                    }
                });
                presentFragment(mediaEditActivity);
            } else if (mIntent == 5) {
                // Same flow as mode 4, with a different fixed float for the editor.
                MediaEditActivity mediaEditActivity = MediaEditActivity.instance(mAdapter.getData().get(position).getPhotoEntry(), 1.0714285f);
                mediaEditActivity.setDelegate(new MediaEditActivity.MediaEditDelegate() {
                    @Override
                    public void onEditResult(MediaController.PhotoEntry photoEntry) {
                        removeSelfFromStack();
                        if (mDelegate != null){
                            ArrayList<MediaController.PhotoEntry> photoEntries = new ArrayList<>();
                            photoEntries.add(photoEntry);
                            mDelegate.onSelectPhotoEntries(photoEntries);
                        }
                    }
                });
                presentFragment(mediaEditActivity);
            } else if (mIntent == 3) {//笔记
                AlbumBean albumBean = mAdapter.getData().get(position);
                // Refuses a video while anything is already selected; getSelectedPhotos scans
                // albumBeansAll, so selections in other folders count too.
                if (!getSelectedPhotos().isEmpty() && albumBean.getPhotoEntry().isVideo) {
                    MyToastUtil.showShort(R.string.CannotSelectBothPicAndVideo);
                    return;
                }
                // Opens the editor with mode 11; the single edited result is returned through
                // onSend instead of joining the selection.
                MediaEditActivity mediaEditActivity = MediaEditActivity.instance(11, albumBean.getPhotoEntry());
                mediaEditActivity.setDelegate(new MediaEditActivity.MediaEditDelegate() {
                    @Override
                    public void onEditResult(MediaController.PhotoEntry photoEntry) {
                        HashMap<Object, Object> map = new HashMap<>();
                        map.put(photoEntry.imageId, photoEntry);
                        ArrayList<Object> list = new ArrayList<>();
                        list.add(photoEntry.imageId);
                        if (onSend != null) {//将编辑后的结果当作发送返回
                            onSend.send(map, list);
                        }
                        removeSelfFromStack();
                    }
                });
                presentFragment(mediaEditActivity);
            }
        });

        ivClose.setOnClickListener(v -> finishFragment());

        // Passes true when the menu is hidden, so this toggles it.
        llChange.setOnClickListener(v -> switchMenuVisible(llMenu.getVisibility() == View.GONE));
        // Tapping the menu's own backdrop closes it.
        llMenu.setOnClickListener(v -> switchMenuVisible(false));

        btSend.setOnClickListener(v -> send());

        tvPreview.setOnClickListener(v -> {
            // Builds the checked beans in check-time order, marking each as selected in preview
            // and not current; with none selected the tap does nothing.
            ArrayList<AlbumBean> beans = new ArrayList<>();
            Flowable.fromIterable(albumBeansAll).filter(AlbumBean::isCheck).map(albumBean -> {
                albumBean.previewSelect = true;
                albumBean.isCurrent = false;
                return albumBean;
            }).toSortedList((o1, o2) -> (int) (o1.getCheckTime() - o2.getCheckTime())).subscribe(sorted -> beans.addAll(sorted));
            if (beans.isEmpty())
                return;
            // The third argument is true only in mode 1.
            AlbumPagerFragment albumPagerFragment = AlbumPagerFragment.instance(beans, cbOrigin.isChecked(), mIntent == 1);
            // Keeps this screen's original-quality box in step with the choice made in preview.
            albumPagerFragment.setOriginCallBack(origin -> cbOrigin.setChecked(origin));
            albumPagerFragment.setEditResultCallBack(photoEntry -> {//回调预览编辑
                if (mIntent == 1) {//自定义相册
                    sendEdit(photoEntry);
                }else if (mIntent == 3){
                    HashMap<Object, Object> map = new HashMap<>();
                    map.put(photoEntry.imageId, photoEntry);
                    ArrayList<Object> list = new ArrayList<>();
                    list.add(photoEntry.imageId);
                    if (onSend != null) {
                        onSend.send(map, list);
                    }
                    removeSelfFromStack();
                }
            });
            // Each bean coming back applies its preview choice with sorting off, so an unchanged
            // bean is skipped and a re-checked one keeps its old number.
            albumPagerFragment.setBackCallBack(albumBean -> checkImage(albumBean, false, albumBean.previewSelect));
            albumPagerFragment.setSendCallBack(albumBeanList -> {
                if (onSend != null) {
                    // Ids follow the order of the returned list; the map carries the entries by
                    // id.
                    List<Integer> photoEntries = albumBeanList.stream().map(item -> item.getPhotoEntry().imageId).collect(Collectors.toList());
                    HashMap<Object, Object> map = new HashMap<>();
                    for (int i = 0; i < albumBeanList.size(); i++) {
                        map.put(albumBeanList.get(i).getPhotoEntry().imageId, albumBeanList.get(i).getPhotoEntry());
                    }
                    onSend.send(map, (ArrayList) photoEntries);
                }
                removeSelfFromStack();
            });
            // Presented from baseFragment, so it needs that field set.
            baseFragment.presentFragment(albumPagerFragment);
        });
    }

    @Override
    protected AnimatorSet onCustomTransitionAnimation(final boolean isOpen, final Runnable callback) {
        if (mIntent != 1 &&
                !(mIntent == 2 && !isOpen))
            return null;

        if (isOpen) {
            fragmentView.setFitsSystemWindows(true);
            // Placed off screen before the animation starts so the first frame is not drawn in
            // place.
            fragmentView.setTranslationY(ScreenUtils.getScreenHeight());
        }
        final AnimatorSet animatorSet = new AnimatorSet();
        //底部弹出动画
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(fragmentView, View.TRANSLATION_Y, isOpen ? 0 : ScreenUtils.getScreenHeight());
        animatorSet.playTogether(animator1);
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

    private void send() {
        // For a private chat, a megagroup or a non-channel chat, it writes false to that dialog's
        // "silent_" key with commit before sending the selection; broadcast channels are left
        // unchanged.
        if (getParentFragment() instanceof ChatActivity) {
            ChatActivity chatFragment = (ChatActivity) getParentFragment();
            TLRPC.Chat currentChat = chatFragment.getCurrentChat();
            if (chatFragment.getCurrentUser() != null || ChatObject.isChannel(currentChat) && currentChat.megagroup || !ChatObject.isChannel(currentChat)) {
                SharedPreferences preferences = MessagesController.getNotificationsSettings(currentAccount);
                preferences.edit().putBoolean("silent_" + chatFragment.getDialogId(), false).commit();
            }
        }
        if (onSend != null) {
            // Passes the id map and the ordered id list, both built from the current selection.
            onSend.send(getSelectedPhotos(), getSelectedPhotosOrder());
        }
        finishFragment();
    }

    // A true argument shows the menu list and rotates the icon to 180; false hides it and rotates
    // back.
    private void switchMenuVisible(boolean gone) {
        llMenu.setVisibility(gone ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(gone ? View.VISIBLE : View.GONE);
        rotateMenuIcon(gone);
    }

    // Turns a photo index into a grid position; e.g. with the camera cell shown, index 0 maps to
    // position 1.
    public int tIndex(int index) {
        if (isShowCamera)
            index++;
        return index;
    }

    // Searches only the currently attached cells, so it returns null for an item scrolled off
    // screen. It casts the ivPhoto tag to int, so it expects the adapter to tag each image with
    // its grid position.
    private BackupImageView getImageForIndex(int index) {
        int imageCount = mRootView.mBaseRecycler.getChildCount();
        for (int a = 0; a < imageCount; a++) {
            View view = mRootView.mBaseRecycler.getChildAt(a);
            if (view.findViewById(R.id.ivPhoto) != null) {
                BackupImageView imageView = (BackupImageView) view.findViewById(R.id.ivPhoto);
                if ((int) imageView.getTag() == tIndex(index))
                    return imageView;
            }
        }
        return null;
    }

    //相册变化监听
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Fires when the load started in loadGalleryPhotos completes, and again on later album
        // loads, rebuilding the grid each time.
        if (id == NotificationCenter.albumsDidLoad) {
            loadMediaData();
        }
    }

    @Override
    public void onFragmentDestroy() {
        // Removes the observer before teardown, pairing the registration in initViewAndData.
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.albumsDidLoad);
        super.onFragmentDestroy();
    }

    // Lets PhotoViewer read and change the selection here; its indexes are photo indexes, shifted
    // through tIndex to reach grid positions.
    private class BasePhotoProvider extends PhotoViewer.EmptyPhotoViewerProvider {
        @Override
        public boolean isPhotoChecked(int index) {
            // The index is shifted past the camera cell before reading the adapter data.
            return mAdapter.getData().get(tIndex(index)).isCheck();
        }

        @Override
        public int setPhotoChecked(int index, VideoEditedInfo videoEditedInfo) {
            AlbumBean albumBean = mAdapter.getData().get(tIndex(index));
            // Toggles the bean and, when the change is kept, returns its place in the check-time
            // order; -1 means no change (e.g. the limit was reached).
            if (checkImage(albumBean)) {
                return getSelectedPhotosOrder().indexOf(albumBean.getPhotoEntry().imageId);
            }
            return -1;
        }

        @Override
        public int getSelectedCount() {
            return getSelectedPhotos().size();
        }

        @Override
        public ArrayList<Object> getSelectedPhotosOrder() {
            return AlbumFragment.this.getSelectedPhotosOrder();
        }

        @Override
        public HashMap<Object, Object> getSelectedPhotos() {
            return AlbumFragment.this.getSelectedPhotos();
        }

        @Override
        public void setLockAspectRatio(float ratio) {
            // Forwards the ratio only when chatAttachAlert's base fragment is a
            // PublishDynamicActivity.
            if (chatAttachAlert.baseFragment != null && chatAttachAlert.baseFragment instanceof PublishDynamicActivity) {
                ((PublishDynamicActivity) chatAttachAlert.baseFragment).setLockAspectRatio(ratio) ;
            }
        }

        @Override
        public float getLockAspectRatio() {
            // Reports 0 when there is no such fragment to ask.
            if (chatAttachAlert.baseFragment != null && chatAttachAlert.baseFragment instanceof PublishDynamicActivity) {
                return ((PublishDynamicActivity) chatAttachAlert.baseFragment).getLockAspectRatio();
            }
            return 0;
        }
    }

    // Used by modes 2, 4 and 5, each passing a one-element list.
    public interface AlbumFragmentDelegate{
        void onSelectPhotoEntries(ArrayList<MediaController.PhotoEntry> photoEntries);
    }

    // Gives PhotoViewer the on-screen cell position and bitmap of a photo for its open and close
    // transitions.
    private PhotoViewer.PhotoViewerProvider photoViewerProvider = new BasePhotoProvider() {
        @Override
        public PhotoViewer.PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, TLRPC.FileLocation floc, int index, boolean needPreview) {
            BackupImageView backupImageView = getImageForIndex(index);
            if (backupImageView != null) {
                int[] coords = new int[2];
                // Window coordinates of the visible cell become the viewer's start and end point.
                backupImageView.getLocationInWindow(coords);
                PhotoViewer.PlaceProviderObject object = new PhotoViewer.PlaceProviderObject();
                object.viewX = coords[0];
                object.viewY = coords[1];
                object.parentView = mRootView.mBaseRecycler;
                object.imageReceiver = backupImageView.getImageReceiver();
                // Uses the cell's current bitmap as the placeholder thumb.
                object.thumb = object.imageReceiver.getBitmapSafe();
                object.scale = 1.0f;
                return object;
            }
            return null;
        }

        @Override
        public void updatePhotoAtIndex(int index) {
            BackupImageView backupImageView = getImageForIndex(index);
            if (backupImageView != null) {
                // Resets orientation before choosing a new source, since only the path branch sets
                // it again.
                backupImageView.setOrientation(0, true);
                MediaController.PhotoEntry photoEntry = mAdapter.getData().get(tIndex(index)).getPhotoEntry();
                if (photoEntry == null) {
                    return;
                }
                if (photoEntry.thumbPath != null) {
                    backupImageView.setImage(photoEntry.thumbPath, null, Theme.chat_attachEmptyDrawable);
                } else if (photoEntry.path != null) {
                    backupImageView.setOrientation(photoEntry.orientation, true);
                    if (photoEntry.isVideo) {
                        backupImageView.setImage("vthumb://" + photoEntry.imageId + ":" + photoEntry.path, null, Theme.chat_attachEmptyDrawable);
                    } else {
                        backupImageView.setImage("thumb://" + photoEntry.imageId + ":" + photoEntry.path, null, Theme.chat_attachEmptyDrawable);
                    }
                } else {
                    backupImageView.setImageDrawable(Theme.chat_attachEmptyDrawable);
                }
            }
        }

        @Override
        public ImageReceiver.BitmapHolder getThumbForPhoto(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
            BackupImageView backupImageView = getImageForIndex(index);
            if (backupImageView != null) {
                return backupImageView.getImageReceiver().getBitmapSafe();
            }
            return null;
        }

        @Override
        public void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo, boolean notify, int scheduleDate) {
            // Ignores the index and sends the whole current selection, as the send button does.
            send();
        }

        @Override
        public boolean canCaptureMorePhotos() {
            return true;
        }

        @Override
        public boolean cancelButtonPressed() {
            return false;
        }
    };

}
