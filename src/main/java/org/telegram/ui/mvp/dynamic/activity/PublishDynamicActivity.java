/*
 * Composes and publishes a moment with up to nine photos or one video, text with topics, an
 * optional location and a visibility setting. Picked media arrives as a map plus a key order list
 * (from instance, the camera or the album), is copied into selectedPhotos/selectedPhotosOrder by
 * setPhotos, and is then appended to the grid by addPhoto. The submit button is enabled only while
 * the adapter's real list is non-empty. Visibility and video-cover choices come back from other
 * screens as RxBus events handled in initEvent, and the location comes back through a callback. On
 * submit, sendLocalData builds a local Moment, posts it on RxBus and returns its uuid, and the
 * presenter then uploads under that same uuid.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.anupcowkur.reservoir.Reservoir;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.guoliao.im.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.telegram.base.AlbumActivity;
import org.telegram.base.BaseAdapter;
import org.telegram.entity.eventbus.SetDynamicVisibilityEvent;
import org.telegram.entity.eventbus.SetVideoCoverEvent;
import org.telegram.entity.item.CreateLabelBean;
import org.telegram.entity.item.MultiItem;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.MomentTopic;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.ImageLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MediaController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.TiktokEditText;
import org.telegram.ui.Components.dialog.BottomListDialog;
import org.telegram.ui.Components.dialog.adapter.BottomListAdapter;
import org.telegram.ui.fragment.MyActivity;
import org.telegram.ui.mvp.camera.activity.CameraActivity;
import org.telegram.ui.mvp.chat.fragment.AlbumFragment;
import org.telegram.ui.mvp.dynamic.adapter.PublishDynamicAdapter;
import org.telegram.ui.mvp.dynamic.contract.PublishDynamicContract;
import org.telegram.ui.mvp.dynamic.presenter.PublishDynamicPresenter;
import org.telegram.ui.mvp.videocover.activity.VideoCoverSettingActivity;

public class PublishDynamicActivity
        extends AlbumActivity<PublishDynamicPresenter, PublishDynamicAdapter>
        implements PublishDynamicContract.View {

    //选中的相册
    private HashMap<Object, Object> selectedPhotos = new HashMap<>();
    /**
     * Keys of selectedPhotos in the order they were picked. addPhoto walks this list, so a key
     * with no map entry is skipped and a map entry with no key here is never shown.
     */
    private ArrayList<Object> selectedPhotosOrder = new ArrayList<>();
    /**
     * Visibility code, starting at 1. It is shown as friends-only for 1, only-yourself for 2 and
     * all for 0. Codes 3 and 4 list picked labels and users, with 4 switching the tip to who
     * cannot see.
     */
    private int mVisibility = 1;
    /**
     * Last users picked on the visibility screen, handed back to it by setVisibility so that it
     * reopens with the same choice.
     */
    private List<Integer> userIdsReturn = new ArrayList<>();
    private List<CreateLabelBean> labelBeans = new ArrayList<>();
    /**
     * Deduplicated ids of the picked label members and users. They are sent as the allowed list
     * when visibility is 3 and as the excluded list when it is 4, and stay null until such an
     * event arrives.
     */
    private List<Integer> selectUserIds;
    /**
     * Holds the camera permission subscription. It is created in initViewAndData, so openCamera
     * depends on that having run first.
     */
    private CompositeDisposable mCompositeDisposable;

    @BindView(R.id.llSelectCover)
    LinearLayout mLlSelectCover;

    @BindView(R.id.etContent)
    TiktokEditText mEtContent;

    @BindView(R.id.ivLocation)
    ImageView mIvLocation;

    @BindView(R.id.ivUserVisibility)
    ImageView mIvUserVisibility;

    @BindView(R.id.tvSeeTip)
    TextView tvSeeTip;

    @BindView(R.id.tvLocation)
    TextView mTvLocation;

    @BindView(R.id.tvTopic)
    TextView tvTopic;

    @BindView(R.id.rvTopic)
    RecyclerView recyclerViewTopic;

    @BindView(R.id.tvVisibility)
    TextView mTvVisibility;
    /**
     * Chosen location, or null if none. A uid of "no_info" hides the location, "city" shows only
     * the name, and any other uid shows city plus name.
     */
    private PoiInfo mPoiInfo;
    /**
     * Adapter for the topic suggestion list that showTopicList fills.
     */
    private BaseAdapter<MomentTopic> baseAdapterTopic;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackgroundColor(Color.WHITE);
        // The submit button added here is what setSubmitEnabled toggles and what leads to
        // onSubmit.
        addSubmitButton(ResUtil.getS(R.string.PublishDynamicPublish));
    }

    @Override
    protected void initViewAndData() {
        // The cover row stays hidden until addPhoto meets a video entry.
        mLlSelectCover.setVisibility(View.GONE);
        // Turns any photos passed to instance() before the view existed into grid items, and sets
        // the submit state.
        addPhoto();
        mCompositeDisposable = new CompositeDisposable();
        mAdapter.setRxPresenter(mPresenter);
        // Restores saved text, location and visibility; this must run after the views are bound
        // because it writes into them.
        loadEditState();
        initTopicRecy();
    }

    private void initTopicRecy() {
        recyclerViewTopic.setLayoutManager(new LinearLayoutManager(mActivity));
        baseAdapterTopic = new BaseAdapter<MomentTopic>() {
            @Override
            protected void convert(BaseViewHolder helper, MomentTopic item) {
                String topic_conversation = item.topic_conversation;

                // Entries added by showTopicList for an unmatched typed topic show the create-new
                // text instead of a play count.
                helper.setText(R.id.tvTopic, "#" + topic_conversation)
                        .setText(R.id.tvNum, item.isCreate ?
                                ResUtil.getS(R.string.CreateNewTopic) : String.format(ResUtil.getS(R.string.TopicPlayTime), item.count))
                ;
                // Makes the count view clickable so that the child listener below receives taps on
                // it.
                helper.addOnClickListener(R.id.tvNum);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.item_publish_topic;
            }
        };
        recyclerViewTopic.setAdapter(baseAdapterTopic);
        baseAdapterTopic.setOnItemClickListener((adapter, view, i) -> {
            // Tapping a row replaces the topic currently being typed in the editor with that row's
            // topic.
            mEtContent.replaceCurrent(baseAdapterTopic.getData().get(i).topic_conversation);
        });
        baseAdapterTopic.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Only the create entry reacts to a tap on its count, doing the same replacement
                // as a row tap.
                if (view.getId() == R.id.tvNum) {
                    if (baseAdapterTopic.getData().get(i).isCreate) {
                        mEtContent.replaceCurrent(baseAdapterTopic.getData().get(i).topic_conversation);
                    }
                }
            }
        });
    }

    @Override
    public void onFragmentDestroy() {
        // Releases the media adapter before the base class tears the fragment down.
        mAdapter.destroy();

        super.onFragmentDestroy();
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                MultiItem item = mAdapter.getItem(i);
                // Guards against a position that has no item.
                if (item == null) {
                    return;
                }
                // 16: add button, 18: video, 17: photo
                if (item.type == 16) {
                    // The add tile opens the camera/gallery menu.
                    openMenu();
                } else if (item.type == 18) {
                    String path = ((MediaController.PhotoEntry) item.t).path;
                    presentFragment(VideoViewerActivity.instance(path));
                } else if (item.type == 17) {
                    // Collects photo paths only, skipping videos and preferring the compressed
                    // file, then opens the viewer at the tapped adapter position.
                    ArrayList<CharSequence> paths = new ArrayList<>();
                    for (MediaController.PhotoEntry entry : mAdapter.getRealList()) {
                        if (entry.isVideo) {
                            continue;
                        }
                        //优先取压缩后的图片，没有再去取原图
                        paths.add(TextUtils.isEmpty(entry.imagePath) ? entry.path : entry.imagePath);
                    }
                    presentFragment(PhotoViewerActivity.instance(paths, i));
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Any child click removes that item. The footer is rechecked, and submit is
                // re-evaluated because removing the last media disables publishing.
                mAdapter.remove(i);
                mAdapter.checkFootView();

                setSubmitEnabled(checkCanPublish());
            }
        });
        // Result of the visibility screen. It stores the choice for reopening, then updates the
        // tip, the colours, the icon and the summary text.
        mPresenter.addRxBusSubscribe(SetDynamicVisibilityEvent.class, (event) -> {
            userIdsReturn = event.userIds;
            labelBeans = event.labelBeans;

            mVisibility = event.visibility;
            // Only code 4 switches the tip to the cannot-see wording.
            tvSeeTip.setText(mVisibility == 4 ? ResUtil.getS(R.string.WhoCanotSee) : ResUtil.getS(R.string.PublishDynamicWhoCanSee));
            // Colours: 0 and 1 are dark and 4 is red, with 2 and 3 green. The plain icon is used
            // only for 0 and the red icon only for 4.
            if (mVisibility == 0) {
                mTvVisibility.setTextColor(ResUtil.getC(R.color.cl_1e1e1e));
                tvSeeTip.setTextColor(ResUtil.getC(R.color.cl_1e1e1e));
                mIvUserVisibility.setImageResource(R.drawable.ic_dynamic_user);
            } else if (mVisibility == 4) {
                mTvVisibility.setTextColor(ResUtil.getC(R.color.cl_fe0000));
                tvSeeTip.setTextColor(ResUtil.getC(R.color.cl_fe0000));
                mIvUserVisibility.setImageResource(R.drawable.ic_dynamic_user_sel_red);
            } else {
                mIvUserVisibility.setImageResource(R.drawable.ic_dynamic_user_sel);
                if (mVisibility == 1) {
                    mTvVisibility.setTextColor(ResUtil.getC(R.color.cl_1e1e1e));
                    tvSeeTip.setTextColor(ResUtil.getC(R.color.cl_1e1e1e));
                } else {
                    mTvVisibility.setTextColor(ResUtil.getC(R.color.cl_07c160));
                    tvSeeTip.setTextColor(ResUtil.getC(R.color.cl_07c160));
                }
            }
            // Gathers the members of every picked label plus the individually picked users; only
            // codes 3 and 4 use this list.
            List<Integer> targetUserIds = new ArrayList<>();
            if (mVisibility == 1) {
                mTvVisibility.setText(ResUtil.getS(R.string.DynamicVisibleOnlyFriend));
            } else if (mVisibility == 2) {
                mTvVisibility.setText(ResUtil.getS(R.string.DynamicVisibleJustYourself));
            } else if (mVisibility == 0) {
                mTvVisibility.setText(ResUtil.getS(R.string.DynamicVisibleAll));
            } else if (mVisibility == 3) {
                StringBuilder builder = new StringBuilder();

                for (CreateLabelBean createLabelBean : event.labelBeans) {
                    // Each name is prefixed with a comma and substring(1) drops the first one, so
                    // label "A" and user "Bob" become ",A,Bob" and then "A,Bob".
                    builder.append(",");
                    builder.append(createLabelBean.label);
                    targetUserIds.addAll(createLabelBean.userIds);
                }

                for (Integer userId : event.userIds) {
                    builder.append(",");
                    builder.append(UserObject.getUserName(MessagesController.getInstance().getUser(userId)));
                    targetUserIds.add(userId);
                }

                // distinct keeps the first occurrence, so [5, 7, 5] gives [5, 7]. With no
                // scheduler this runs synchronously, so selectUserIds is set before the handler
                // returns.
                Flowable.fromIterable(targetUserIds).distinct((i) -> i).toList().subscribe((data) -> selectUserIds = data);
                mTvVisibility.setText(builder.substring(1));
            } else if (mVisibility == 4) {
                StringBuilder builder = new StringBuilder();

                for (CreateLabelBean createLabelBean : event.labelBeans) {
                    builder.append(",");
                    builder.append(createLabelBean.label);
                    targetUserIds.addAll(createLabelBean.userIds);
                }

                for (Integer userId : event.userIds) {
                    builder.append(",");
                    builder.append(UserObject.getUserName(MessagesController.getInstance().getUser(userId)));
                    targetUserIds.add(userId);
                }

                Flowable.fromIterable(targetUserIds).distinct((i) -> i).toList().subscribe((data) -> selectUserIds = data);
                mTvVisibility.setText(builder.substring(1));
            }


        });
        // A cover frame is applied only when exactly one media entry exists. Its time becomes the
        // entry's coverTime, which sendLocalData uses for the thumbnail.
        mPresenter.addRxBusSubscribe(SetVideoCoverEvent.class, (event) -> {
            List<MediaController.PhotoEntry> photos = mAdapter.getRealList();

            if (photos.size() == 1) {
                photos.get(0).coverTime = event.frameTime;
            }
        });
        mEtContent.setOnInputSymbol(new TiktokEditText.OnInputSymbol() {
            @Override
            public void onChange(String symbol) {
                // A null symbol is ignored; any other text, even empty, starts a topic search
                // whose result comes back through showTopicList.
                if (symbol != null) {
                    mPresenter.searchTopic(symbol);
                }
            }

            @Override
            public void onFinish() {
                // Ends topic input by hiding the suggestion list.
                recyclerViewTopic.setVisibility(View.GONE);
            }
        });
    }

    public void openMenu() {
        // Without a host activity the dialog cannot be shown.
        if (getParentActivity() == null) {
            return;
        }
        ArrayList<BottomListAdapter.Item> items = new ArrayList<>();
        // Item ids 0 and 1 are matched by the click listener below.
        items.add(new BottomListAdapter.Item(0, R.drawable.menu_camera, LocaleController.getString("ChooseTakePhoto", R.string.ChooseTakePhoto)));
        items.add(new BottomListAdapter.Item(1, R.drawable.profile_photos, LocaleController.getString("ChooseFromGallery", R.string.ChooseFromGallery)));

        BottomListDialog dialog = new BottomListDialog(mContext, items);
        dialog.setOnItemClickListener((which) -> {
            if (which == 0) {
                openCamera();
            } else if (which == 1) {
                openGallery();
            }
        });
        showDialog(dialog);
    }

    private void openCamera() {
        // RxPermissions emits one boolean that is true only if every listed permission is granted;
        // on false nothing happens.
        mCompositeDisposable.add(new RxPermissions(getParentActivity())
                .request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO)
                .subscribe((granted) -> {
                    if (granted) {
                        CameraActivity cameraActivity = CameraActivity.instance(this);
                        //发送拍照的图
                        cameraActivity.setOnSend((entry) -> {
                            // The single captured entry is wrapped in a map and an order list
                            // keyed by imageId, so it goes through the same onSelectPhoto path as
                            // gallery picks.
                            HashMap<Object, Object> photos = new HashMap<>();
                            ArrayList<Object> orders = new ArrayList<>();

                            orders.add(entry.imageId);
                            photos.put(entry.imageId, entry);

                            onSelectPhoto(photos, orders);
                        });
                        presentFragment(cameraActivity);
                    }
                }));
    }

    private void openGallery() {
        //从相册中选择图片
        AlbumFragment fragment = AlbumFragment
                .instance(3, 9 -
                        mAdapter.getRealList().size(), mAdapter.getRealList().size() == 0);
        fragment.setBaseFragment(this);
        //相册中选择图片完成
        fragment.setOnSend((selectPhotos, selectOrders) -> {
            onSelectPhoto(selectPhotos, selectOrders);
        });
        presentFragment(fragment);
    }

    @Override
    protected void setSubmitEnabled(boolean isEnabled) {
        mSubmitButton.setEnabled(isEnabled);
    }

    @Override
    protected void onSubmit() {
        // With no media, a warning dialog offers to open the attach menu instead of publishing.
        if (!checkCanPublish()) {
            DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.ChoosePublishPictureOrVideo), ResUtil.getS(R.string.GoChoose), new DialogUtil.OnSubmitClickListener() {
                @Override
                public void onSubmit() {
                    openAttachMenu();
                }
            });
        } else {
            // The local moment is built first so that the upload carries the same uuid as the
            // locally posted copy.
            String uuid = sendLocalData();

            if (mPoiInfo == null) {
                // Codes 3 and 4 are sent as visibility 1, and the id lists carry the choice. For
                // example, code 4 sends 1, an empty allowed list and selectUserIds as the excluded
                // list. Without a location, the names are empty and the coordinates 0.
                mPresenter.uploadDynamic(uuid, mEtContent.getText().toString(),
                        mAdapter.getRealList(), mVisibility == 4 || mVisibility == 3 ? 1 : mVisibility, mEtContent.getTopics(),
                        "", "",
                        0D, 0D,
                        mVisibility == 3 ? selectUserIds : new ArrayList<Integer>(),
                        mVisibility == 4 ? selectUserIds : new ArrayList<Integer>());
            } else {
                String positionName = "";
                // Chooses the display name by uid: empty for "no_info", the bare name for "city",
                // otherwise "city + name" from the string resource.
                if (StringUtils.equals(mPoiInfo.uid, "no_info")) {
                    //不显示位置(什么都不做)
                } else if (StringUtils.equals(mPoiInfo.uid, "city")) {
                    //仅显示城市
                    positionName = mPoiInfo.name;
                } else {
                    //正常的显示(城市-地址)
                    positionName = ResUtil.getS(R.string.CityAndLocationName, mPoiInfo.city, mPoiInfo.name);
                }
                // The address becomes the position, with null turned into an empty string.
                String position = StringUtils.null2Length0(mPoiInfo.address);

                LatLng latLng = mPoiInfo.location;
                // A missing LatLng is sent as 0, 0.
                double latitude = latLng == null ? 0D : latLng.latitude;
                double longitude = latLng == null ? 0D : latLng.longitude;
                mPresenter.uploadDynamic(uuid, mEtContent.getText().toString(),
                        mAdapter.getRealList(), mVisibility == 4 || mVisibility == 3 ? 1 : mVisibility, mEtContent.getTopics(),
                        positionName, position, latitude, longitude,
                        mVisibility == 3 ? selectUserIds : new ArrayList<Integer>(),
                        mVisibility == 4 ? selectUserIds : new ArrayList<Integer>()
                );
            }
        }
    }

    private String sendLocalData() {
        Moment moment = new Moment();
        // A fresh random uuid ties this local moment to the later upload.
        String uuid = UUID.randomUUID().toString();
        moment.message = mEtContent.getText().toString();
        moment.comments = new ArrayList<>();
        moment.moment_id = 0;
        moment.uuid = uuid;
        moment.position = "";
        moment.position_name = "";
        moment.state = 1;
        moment.supports = new ArrayList<>();
        // Time in whole seconds, for example 12,345,678 ms gives 12,345.
        moment.time = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        moment.topic_conversation = "";
        // Position fields stay empty here even when a location was chosen; only the upload
        // receives them.
        moment.user = UserConfig.getInstance().getCurrentUser();

        ArrayList<TLRPC.MessageMedia> medias = new ArrayList<>();

        moment.medias = medias;

        for (MediaController.PhotoEntry entry : mAdapter.getRealList()) {

            if (entry.isVideo) {
                // A video is wrapped as a document media with an mp4 mime type and a streaming
                // video attribute filled from the file.
                TLRPC.MessageMedia messageMedia = new TLRPC.TL_messageMediaDocument();
                TLRPC.Document message = new TLRPC.TL_document();
                messageMedia.document = message;
                messageMedia.flags = 1;

                message.date = moment.time;
                // The entry size is narrowed to int for the document field.
                message.size = (int) entry.size;
                message.dc_id = 8;
                // The current millisecond time serves as the document id, which also determines
                // the attach path below.
                message.id = System.currentTimeMillis();
                message.flags = 1;
                message.mime_type = "video/mp4";

                TLRPC.TL_documentAttributeVideo video = new TLRPC.TL_documentAttributeVideo();

                message.attributes = new ArrayList<>();
                message.attributes.add(video);
                video.supports_streaming = true;

                String videoPath = entry.path;

                SendMessagesHelper.fillVideoAttribute(videoPath, video, null);


                // The source video is copied to the path FileLoader derives from this document.
                File file = FileLoader.getPathToAttach(message, false);
                FileUtils.copy(new File(videoPath), file);

                // The thumbnail is taken at the chosen coverTime, kept at full size with quality
                // 80, and omitted if no frame could be decoded.
                Bitmap bitmap = SendMessagesHelper.createVideoThumbnailAtTime(videoPath, entry.coverTime);
                if (bitmap != null) {
                    ArrayList<TLRPC.PhotoSize> thumbs = new ArrayList<>();
                    TLRPC.PhotoSize size = ImageLoader.scaleAndSaveImage(bitmap, bitmap.getWidth(), bitmap.getHeight(), 80, false);
                    thumbs.add(size);
                    message.thumbs = thumbs;
                }
                medias.add(messageMedia);

            } else {
                TLRPC.MessageMedia messageMedia = new TLRPC.TL_messageMediaPhoto();
                medias.add(messageMedia);
                // Prefers the compressed image and falls back to the original path.
                String path = TextUtils.isEmpty(entry.imagePath) ? entry.path : entry.imagePath;
                String key = null;
                if (path != null) {
                    File temp = new File(path);
                    // Cache key of path, length and modification time, for example "/a.jpg", 2048
                    // bytes and time 99 give "/a.jpg2048_99". A photo stored under that key is
                    // reused; otherwise new sizes are generated.
                    key = path + temp.length() + "_" + temp.lastModified();
                }
                Object[] arrayObject = getAccountInstance().getMessagesStorage().getSentFile(key, 0);
                TLRPC.TL_photo photo = null;
                if (arrayObject != null) {
                    photo = (TLRPC.TL_photo) arrayObject[0];
                }
                if (photo == null) {
                    photo = getAccountInstance().getSendMessagesHelper().generatePhotoSizes(path, null);
                }
                messageMedia.flags = 1;
                messageMedia.photo = photo;
            }
        }
        // Posts the moment on RxBus before the upload starts; the return value hands its uuid to
        // onSubmit.
        RxBus.getDefault().post(moment);

        return moment.uuid;
    }

    @Override
    protected void initChatAttachAlert() {
        //不使用前置摄像头打开
        chatAttachAlert.setOpenWithFrontFaceCamera(false);
        //不显示文件
        chatAttachAlert.setHasDocument(false);
        chatAttachAlert.setVideoAndImage(false);
        //视频最大一个
        chatAttachAlert.setMaxVideo(1);
        //最大视频时长
        chatAttachAlert.setMaxDuration(60);
        //是否可选择视频
        chatAttachAlert.setHasVideo(mAdapter.getRealList().size() == 0);
        //查询相册照片
        chatAttachAlert.getPhotoLayout().loadGalleryPhotos();
        //不显示底部栏
        chatAttachAlert.setHasBottomBar(false);
        //视频&&图片一共最多9个
        chatAttachAlert.setMaxSelectedPhotos(9 -
                mAdapter.getRealList().size(), false);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Media grid with three columns.
        return new GridLayoutManager(mContext, 3);
    }

    @Override
    protected void onSelectPhoto(HashMap<Object, Object> photos, ArrayList<Object> orders) {
        // The selection fields are replaced with the new batch, while addPhoto appends it to the
        // adapter, so earlier items stay in the grid.
        setPhotos(photos, orders);
        addPhoto();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_publish_dynamic;
    }

    @Override
    public boolean hasEmptyView() {
        return false;
    }

    @OnClick(R.id.mTvVisibility)
    public void setVisibility() {

        // Passes the current code, users and labels so that the visibility screen opens with them.
        presentFragment(DynamicVisibilityActivity.instance(mVisibility, userIdsReturn, labelBeans));
    }

    @OnClick(R.id.tvMedias)
    public void selectCover() {
        // Opens the cover screen for the first entry of the latest batch; nothing happens if that
        // batch is empty.
        if (ObjectUtils.isNotEmpty(selectedPhotos)) {
            presentFragment(VideoCoverSettingActivity.instance(
                    (MediaController.PhotoEntry) selectedPhotos.get(selectedPhotosOrder.get(0))));
        }
    }

    @OnClick({R.id.llInsertTopic, R.id.tvTopic})
    public void insertTopic() {
        // Inserts an empty topic marker, shows the keyboard and searches with an empty query so
        // suggestions appear at once.
        mEtContent.insertTopic("");
        KeyboardUtils.showSoftInput(mEtContent);
        mPresenter.searchTopic("");
    }


    @OnClick(R.id.llLocation)
    public void setLocation() {
        SelectLocationActivity fragment = SelectLocationActivity.instance();
        fragment.setOnSelectCallback((info) -> {
            mPoiInfo = info;
            // Uses the same display rules as loadEditState. The icon is selected unless the choice
            // is "no_info", and the picker is then closed.
            if (StringUtils.equals(mPoiInfo.uid, "no_info")
                    || StringUtils.equals(mPoiInfo.uid, "city")) {
                mTvLocation.setText(mPoiInfo.name);
            } else {
                mTvLocation.setText(ResUtil.getS(R.string.CityAndLocationName, mPoiInfo.city, mPoiInfo.name));
            }
            mIvLocation.setSelected(!StringUtils.equals(mPoiInfo.uid, "no_info"));
            fragment.forceFinishView(true);
        });
        // Preselects the current location in the picker.
        fragment.setPoiInfo(mPoiInfo);
        presentFragment(fragment);
    }

    private boolean checkCanPublish() {
        // Publishing needs at least one real media entry.
        return !(mAdapter.getRealList().size() <= 0);
    }

    private void addPhoto() {
        // Builds items from the latest batch in order. A null map entry is skipped, and a video
        // has its coverTime reset to 0.
        if (ObjectUtils.isNotEmpty(selectedPhotos)) {
            List<MultiItem> items = new ArrayList<>();
            for (int i = 0; i < selectedPhotosOrder.size(); i++) {
                MediaController.PhotoEntry entry = (MediaController.PhotoEntry) selectedPhotos.get(selectedPhotosOrder.get(i));
                if (entry != null) {
                    boolean isVideo = entry.isVideo;
                    if (isVideo) {
                        entry.coverTime = 0;
                    }
                    // The cover row follows the last entry processed, so [photo, video] leaves it
                    // visible and [video, photo] hides it.
                    mLlSelectCover.setVisibility(isVideo ? View.VISIBLE : View.GONE);

                    // 18: video, 17: photo
                    items.add(new MultiItem(entry.isVideo ?
                            18
                            : 17, entry));
                }
            }
            // Appends to the adapter rather than replacing its data.
            mAdapter.addData(items);
        }

        // The submit state is refreshed even when nothing was added.
        setSubmitEnabled(checkCanPublish());
    }


    public void setPhotos(HashMap<Object, Object> selectedPhotos,
                          ArrayList<Object> selectedPhotosOrder) {
        // Clearing first means that a null or empty argument leaves both fields empty.
        this.selectedPhotos.clear();
        this.selectedPhotosOrder.clear();

        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            this.selectedPhotos.putAll(selectedPhotos);
        }
        if (selectedPhotosOrder != null && selectedPhotosOrder.size() > 0) {
            this.selectedPhotosOrder.addAll(selectedPhotosOrder);
        }
    }

    @Override
    public void finishView() {
        // If the fragment beneath this one is MyActivity, DynamicMainActivity is presented with
        // the second argument true; otherwise this fragment just closes.
        if (parentLayout.fragmentsStack.size() >= 2) {
            ArrayList<BaseFragment> fragmentStacks = parentLayout.fragmentsStack;
            BaseFragment fragment = fragmentStacks.get(fragmentStacks.size() - 2);
            if (fragment != null && fragment instanceof MyActivity) {
                presentFragment(DynamicMainActivity.instance(), true);
            } else {
                finishFragment();
            }
        } else {
            finishFragment();
        }
    }

    public float getLockAspectRatio() {
        // A first entry that is a photo fixes the ratio: its crop ratio if cropped, else 1.184. A
        // video first entry or an empty list falls back to the inherited lockAspectRatio.
        if (mAdapter.getRealList().size() > 0) {
            MediaController.PhotoEntry entry = mAdapter.getRealList().get(0);
            if (!entry.isVideo) {
                return entry.isCropped ? entry.cropAspectRatio : 1.184F;
            }
        }
        return lockAspectRatio;
    }

    private void loadEditState() {
        try {
            // Draft text is read back as a String through a Gson type token.
            if (Reservoir.contains("content")) {
                mEtContent.setText((CharSequence) Reservoir.get("content",
                        new TypeToken<String>() {
                        }.getType()));
            }
            Reservoir.contains("medias");


            if (Reservoir.contains("location")) {
                // The restored location is shown with the same rules as the picker callback.
                mPoiInfo = Reservoir.get("location", PoiInfo.class);
                if (StringUtils.equals(mPoiInfo.uid, "no_info")
                        || StringUtils.equals(mPoiInfo.uid, "city")) {
                    mTvLocation.setText(mPoiInfo.name);
                } else {
                    mTvLocation.setText(ResUtil.getS(R.string.CityAndLocationName, mPoiInfo.city, mPoiInfo.name));
                }
                mIvLocation.setSelected(!StringUtils.equals(mPoiInfo.uid, "no_info"));
            }


            if (Reservoir.contains("user_visibility")) {
                mVisibility = (Integer) Reservoir.get("user_visibility",
                        new TypeToken<Integer>() {
                        }.getType());
                // The chosen users of 3 and 4 are not restored here, so those values fall back to
                // "visible to all".
                if (mVisibility == 3 || mVisibility == 4) {
                    mVisibility = 0;
                }
            }
            // After that reset only three texts are possible: friends for 1, yourself for 2 and
            // all otherwise. Unlike the event handler, no colours are changed here.
            if (mVisibility == 1) {
                mTvVisibility.setText(ResUtil.getS(R.string.DynamicVisibleOnlyFriend));
            } else if (mVisibility == 2) {
                mTvVisibility.setText(ResUtil.getS(R.string.DynamicVisibleJustYourself));
            } else {
                mTvVisibility.setText(ResUtil.getS(R.string.DynamicVisibleAll));
            }
            // The icon is selected for any code other than 0.
            mIvUserVisibility.setSelected(!(mVisibility == 0));

        } catch (IOException e) {
            // An IOException is only logged, and the remaining restore steps after the failing
            // read are skipped.
            e.printStackTrace();
        }
    }

    @Override
    protected void onLeftIconClick() {
        // The back icon simply closes this fragment, without the finishView routing.
        finishFragment();
    }

    public static PublishDynamicActivity instance(HashMap<Object, Object> photos,
                                                  ArrayList<Object> photoOrder) {
        // setPhotos runs before the view exists; initViewAndData's addPhoto then turns those
        // photos into grid items.
        PublishDynamicActivity activity = new PublishDynamicActivity();
        activity.setPhotos(photos, photoOrder);

        return activity;
    }

    @Override
    public void showTopicList(List<MomentTopic> topicList, String topic) {
        // Any result, even an empty one, makes the list visible again after onFinish hid it.
        recyclerViewTopic.setVisibility(View.VISIBLE);

        // A non-empty typed topic with no exact, case-sensitive match is added as a create entry
        // at the top. For example, "cats" with results ["dogs"] gives ["cats" (create), "dogs"].
        if (!TextUtils.isEmpty(topic)) {

            boolean isExist = false;
            for (MomentTopic momentTopic : topicList) {
                if (momentTopic.topic_conversation.equals(topic)) {
                    isExist = true;
                }
            }
            if (!isExist) {
                MomentTopic momentTopic = new MomentTopic();
                momentTopic.topic_conversation = topic;
                momentTopic.isCreate = true;
                // The presenter's list is modified in place before being handed to the adapter.
                topicList.add(0, momentTopic);
            }
        }
        baseAdapterTopic.setNewData(topicList);
    }
}
