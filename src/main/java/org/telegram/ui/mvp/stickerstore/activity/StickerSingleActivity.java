/*
 * Shows the user's custom stickers (recent list type 2) in a five-column grid, with an add tile
 * first outside manage mode. From this grid the user can upload one gallery image as a new
 * sticker, or select stickers to move or delete. onSelectPhoto starts the upload through the file
 * loader. The FileDidUpload notification then calls addSticker, which sends an uploaded-document
 * request and adds the returned document to the recent list. A recentDocumentsDidLoad for type 2
 * closes the loading dialog and rebuilds the grid through showStickers; observers added in
 * onFragmentCreate are removed in onFragmentDestroy.
 */
package org.telegram.ui.mvp.stickerstore.activity;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.telegram.base.AlbumActivity;
import org.telegram.base.RxPresenter;
import org.telegram.entity.item.StickerSingleBean;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.ImageLoader;
import org.telegram.messenger.MediaController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBarMenu;
import org.telegram.ui.ActionBar.ActionBarMenuItem;
import org.telegram.ui.mvp.stickerstore.adapter.StickerSingleAdapter;

/**
 * 我的单个贴纸
 */
public class StickerSingleActivity extends AlbumActivity<RxPresenter<StickerSingleActivity>, StickerSingleAdapter>
        implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Bottom bar holding the move and delete actions; visible only in manage mode and dimmed while
     * nothing is selected.
     */
    @BindView(R.id.cl_bottom_manager)
    ConstraintLayout mClBottomManager;
    @BindView(R.id.tv_delete)
    TextView mTvDelete;

    private TextView mDoneMenuItem;
    private ActionBarMenuItem mManagerMenuItem;
    /**
     * Gallery entry picked last; its path is compared with upload notifications so only this
     * screen's upload becomes a sticker.
     */
    private MediaController.PhotoEntry mPhotoEntry;

    private boolean mIsManage = false;
    /**
     * Selected stickers keyed by adapter position. Manage mode has no add tile, so a key equals
     * the sticker's index in the recent list when it was selected.
     */
    private HashMap<Integer, TLRPC.Document> mSelectedStickers = new HashMap<>();

    @Override
    public boolean onFragmentCreate() {
        // Observers are registered before loadRecents so the type-2 recentDocumentsDidLoad reply
        // reaches didReceivedNotification.
        getNotificationCenter().addObserver(this, NotificationCenter.FileDidUpload);
        getNotificationCenter().addObserver(this, NotificationCenter.FileDidFailUpload);
        getNotificationCenter().addObserver(this, NotificationCenter.recentDocumentsDidLoad);

        getMediaDataController().loadRecents(2, false, true, false);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.FileDidUpload);
        getNotificationCenter().removeObserver(this, NotificationCenter.FileDidFailUpload);
        getNotificationCenter().removeObserver(this, NotificationCenter.recentDocumentsDidLoad);
        super.onFragmentDestroy();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_sticker_single;
    }

    @Override
    protected void initChatAttachAlert() {
        // Limits the attach sheet to one still image from the gallery: documents, videos and the
        // bottom bar are off and selection is capped at one.
        chatAttachAlert.setOpenWithFrontFaceCamera(false);
        //文件
        chatAttachAlert.setHasDocument(false);
        chatAttachAlert.setVideoAndImage(false);
        //视频
        chatAttachAlert.setHasVideo(false);
        chatAttachAlert.setMaxSelectedPhotos(1, true);
        chatAttachAlert.setHasBottomBar(false);
        chatAttachAlert.getPhotoLayout().loadGalleryPhotos();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(mContext, 5);
    }

    @Override
    protected void onSelectPhoto(HashMap<Object, Object> selectedPhotos, ArrayList<Object> selectedPhotosOrder) {
        // Only the first entry in selection order is used, which with the cap of one is the only
        // photo.
        if (ObjectUtils.isNotEmpty(selectedPhotos) && ObjectUtils.isNotEmpty(selectedPhotosOrder)) {
            startLoading(ResUtil.getS(R.string.InHand) + "...");
            mPhotoEntry = (MediaController.PhotoEntry) selectedPhotos.get(selectedPhotosOrder.get(0));
            // The result comes back as FileDidUpload or FileDidFailUpload, and the loading dialog
            // stays up until one of them arrives.
            getFileLoader().uploadFile(mPhotoEntry.path, false, false, 67108864);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        // The count is taken once when the bar is built; four stickers give the title suffix
        // "(4)".
        ArrayList<TLRPC.Document> recentStickers = getMediaDataController().getRecentStickersNoCopy(2);
        actionBar.setTitle(ResUtil.getS(R.string.CustomStickers) + "(" + recentStickers.size() + ")");

        ActionBarMenu menu = actionBar.createMenu();
        // Ids 11 and 10 are the ones onMenuClick dispatches on; Done starts hidden and swaps
        // places with Manage.
        mDoneMenuItem = menu.addRightText(11, ResUtil.getS(R.string.Done));
        mDoneMenuItem.setVisibility(View.GONE);

        mManagerMenuItem = menu.addItem(10, ResUtil.getS(R.string.Manage));
    }

    @Override
    protected void onMenuClick(int id) {
        // Entering manage mode swaps Manage for Done, shows the bottom bar and rebuilds the list
        // without the add tile.
        if (id == 10) {
            mManagerMenuItem.setVisibility(View.GONE);
            mDoneMenuItem.setVisibility(View.VISIBLE);
            mClBottomManager.setVisibility(View.VISIBLE);

            mIsManage = true;
            mAdapter.setIsManage(true);

            showStickers();
        } else if (id == 11) {
            managerStickerDone();//完成
        }
    }

    @Override
    protected void onLeftIconClick() {
        // While managing, the back arrow leaves manage mode instead of closing the screen.
        if (mIsManage) {
            managerStickerDone();
        } else {
            finishFragment();
        }
    }

    /**
     * Clears the selection before rebuilding, because keys taken from the manage list would be off
     * by one in the normal list, which starts with the add tile.
     */
    private void managerStickerDone() {
        mManagerMenuItem.setVisibility(View.VISIBLE);
        mDoneMenuItem.setVisibility(View.GONE);
        mClBottomManager.setVisibility(View.GONE);
        mSelectedStickers.clear();
        updateBottomAlpha();
        mIsManage = false;
        mAdapter.setIsManage(false);
        showStickers();
    }

    /**
     * Runs from tv_move_first. Walks the selected keys from last to first and passes each document
     * to addRecentSticker twice with the same timestamp, first with the flag true and then false.
     * The loading dialog is closed by the recentDocumentsDidLoad handler.
     */
    @OnClick
    public void moveStickers() {
        if (mSelectedStickers.size() > 0) {
            startLoading(ResUtil.getS(R.string.InHand) + "...");
            List<Integer> arr = new ArrayList<>(mSelectedStickers.keySet());
            for (int a = arr.size() - 1; a >= 0; a--) {
                getMediaDataController().addRecentSticker(2, null, mSelectedStickers.get(arr.get(a)), (int) (System.currentTimeMillis() / 1000), true, false);
                getMediaDataController().addRecentSticker(2, null, mSelectedStickers.get(arr.get(a)), (int) (System.currentTimeMillis() / 1000), false, false);
            }
            mSelectedStickers.clear();
        }
    }

    /**
     * Runs from tv_delete: each selected document goes to addRecentSticker with the flag true,
     * then the selection is emptied. Nothing happens when nothing is selected.
     */
    @OnClick
    public void deleteStickers() {
        if (mSelectedStickers.size() > 0) {
            startLoading(ResUtil.getS(R.string.InHand) + "...");
            for (TLRPC.Document document : mSelectedStickers.values()) {
                getMediaDataController().addRecentSticker(2, null, document, (int) (System.currentTimeMillis() / 1000), true);
            }
            mSelectedStickers.clear();
        }
    }

    @Override
    protected void initViewAndData() {
        enableRecyclerViewOverScroll();
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        showStickers();
    }

    /**
     * Builds the grid data: a type-10 add tile unless managing, then one type-11 item per type-2
     * recent sticker. The selection map is handed to the adapter before replaceData so the
     * selected marks render.
     */
    private void showStickers() {
        ArrayList<StickerSingleBean> list = new ArrayList<>();
        if (!mIsManage) {
            list.add(new StickerSingleBean(10));
        }

        ArrayList<TLRPC.Document> recentStickers = getMediaDataController().getRecentStickersNoCopy(2);
        for (TLRPC.Document sticker : recentStickers) {
            list.add(new StickerSingleBean(11, sticker));
        }
        mAdapter.setSelectedSticker(mSelectedStickers);
        replaceData(list);
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Type 10 opens the attach sheet. Type 11 toggles selection only in manage mode,
                // setting the check view directly instead of rebinding the item.
                StickerSingleBean bean = mAdapter.getData().get(position);
                if (bean.type == 10) {
                    openAttachMenu();
                } else if (bean.type == 11) {
                    if (mIsManage) {
                        if (mSelectedStickers.containsKey(position)) {
                            mSelectedStickers.remove(position);
                            view.findViewById(R.id.iv_select_sticker).setSelected(false);
                        } else {
                            mSelectedStickers.put(position, bean.sticker);
                            view.findViewById(R.id.iv_select_sticker).setSelected(true);
                        }
                        updateBottomAlpha();
                    }
                }
            }
        });
    }

    /**
     * With no selection the bar is at half opacity and reads Delete; with 3 selected it is fully
     * opaque and reads Delete(3).
     */
    private void updateBottomAlpha() {
        if (mSelectedStickers.size() == 0) {
            mClBottomManager.setAlpha(.5f);
            mTvDelete.setText(ResUtil.getS(R.string.Delete));
        } else {
            mClBottomManager.setAlpha(1);
            mTvDelete.setText(ResUtil.getS(R.string.Delete) + "(" + mSelectedStickers.size() + ")");
        }
    }


    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.FileDidUpload) {//文件上传成功
            String location = (String) args[0];
            TLRPC.InputFile file = (TLRPC.InputFile) args[1];
            // Uploads started elsewhere also post this notification, so only the picked photo's
            // path leads to addSticker; the dialog is stopped in either case.
            if (mPhotoEntry != null && location.equals(mPhotoEntry.path)) {
                addSticker(file);
            }
            stopLoading();
        } else if (id == NotificationCenter.FileDidFailUpload) {
            MyToastUtil.showShort(R.string.FailedProcess);
            stopLoading();
        } else if (id == NotificationCenter.recentDocumentsDidLoad) {
            boolean isGif = (boolean) args[0];
            int type = (int) args[1];
            // Only the non-GIF type-2 list refreshes this grid.
            if (!isGif && type == 2) {
                stopLoading();
                showStickers();
            }
        }
    }

    /**
     * Wraps the finished upload in an uploaded-document request and sends messages.uploadMedia
     * with an empty peer. Nothing is sent when the file is missing or empty.
     */
    private void addSticker(TLRPC.InputFile file) {
        final File f = new File(mPhotoEntry.path);
        if (f.exists() && f.length() != 0) {
            final TLRPC.TL_inputMediaUploadedDocument media = new TLRPC.TL_inputMediaUploadedDocument();

            String ext = "";
            final String newPath = mPhotoEntry.path;
            // The extension is the text after the last dot and is lowercased for the lookup, so
            // "a.PNG" gives "png". With no dot it stays empty and the type falls back to
            // octet-stream.
            final int index = newPath.lastIndexOf('.');
            if (index != -1) {
                ext = newPath.substring(index + 1);
            }

            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            String mimeType = myMime.getMimeTypeFromExtension(ext.toLowerCase());
            if (mimeType != null) {
                media.mime_type = mimeType;
            } else {
                media.mime_type = "application/octet-stream";
            }
            ArrayList<TLRPC.DocumentAttribute> attributes = new ArrayList<>();
            TLRPC.TL_documentAttributeFilename attributeFilename = new TLRPC.TL_documentAttributeFilename();
            attributeFilename.file_name = f.getName();
            attributes.add(attributeFilename);
            // A GIF is sent as an mp4 animation. The name gets ".mp4" appended and the MIME type
            // is rewritten. An animated attribute is added when a 90x90 preview decodes, and a
            // video attribute takes the Movie's size and duration.
            if (media.mime_type.equals("image/gif")) {
                attributeFilename.file_name = f.getName() + ".mp4";
                media.mime_type = "video/mp4";
                try {
                    Bitmap bitmap = ImageLoader.loadBitmap(f.getAbsolutePath(), null, 90, 90, true);
                    if (bitmap != null) {
                        TLRPC.DocumentAttribute attribute = new TLRPC.TL_documentAttributeAnimated();
                        attributes.add(attribute);
                        bitmap.recycle();
                    }
                    Movie movie = Movie.decodeFile(f.getAbsolutePath());
                    int w = movie.width();
                    int h = movie.height();
                    int duration = movie.duration();
                    TLRPC.TL_documentAttributeVideo attributeVideo = new TLRPC.TL_documentAttributeVideo();
                    attributeVideo.duration = duration;
                    attributeVideo.h = h;
                    attributeVideo.w = w;
                    attributeVideo.flags = 2;
                    attributeVideo.supports_streaming = true;
                    attributes.add(attributeVideo);
                } catch (Exception e) {
                    FileLog.e(e);
                }
            }
            media.attributes = attributes;
            media.file = file;
            TLRPC.TL_messages_uploadMedia req = new TLRPC.TL_messages_uploadMedia();
            req.media = media;
            req.peer = new TLRPC.TL_inputPeerEmpty();
            // The reply is handled on the UI thread, and only a non-null response adds the
            // returned document to recent type 2.
            getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                if (response != null) {
                    TLRPC.MessageMedia res = (TLRPC.MessageMedia) response;
                    getMediaDataController().addRecentSticker(2, null, res.document, (int) (System.currentTimeMillis() / 1000), false);
                }
            }));
        }
    }

    public static StickerSingleActivity instance() {
        return new StickerSingleActivity();
    }
}
