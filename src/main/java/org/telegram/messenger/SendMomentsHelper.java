/*
 * Uploads a batch of picked photos and videos as input media for a moments post, and reports back
 * once every upload has finished. prepareSendingMoments copies each entry, then on the UI thread
 * builds one InputMedia per item. It reuses photos found in sent-file storage, starts photo,
 * thumbnail and plain video uploads, and hands videos that need conversion to MediaController.
 * didReceivedNotification matches FileDidUpload, filePreparingStarted and
 * FileUploadProgressChanged events against this helper's paths: it starts uploads of converted
 * videos, fills each InputMedia with its uploaded file, counts down outstanding uploads and, for
 * instances made with a uuid, posts percentage progress. The maps and counters are shared state
 * that cleanup resets at the start of each run.
 */
package org.telegram.messenger;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.telegram.entity.eventbus.ProgressChangeEvent;
import org.telegram.myUtil.RxBus;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;

public class SendMomentsHelper extends BaseController implements NotificationCenter.NotificationCenterDelegate {

    /**
     * One lazily created shared helper per account slot; getInstance indexes it directly, so num
     * must be 0, 1 or 2.
     */
    private static volatile SendMomentsHelper[] Instance = new SendMomentsHelper[3];
    protected SendMomentsListener sendListener;
    /**
     * Field initializers run after super(num), so this is the file loader of the helper's own
     * account.
     */
    FileLoader fileLoader = getFileLoader();
    /**
     * Media in the order of the picked entries; this same list is passed to onFinished, with
     * uploaded files filled into its elements in place.
     */
    private ArrayList<TLRPC.InputMedia> sendMedias = new ArrayList<>();
    /**
     * Keyed by the path an upload reports as its location (video or converted video, thumbnail
     * jpg, or photo size file); the value is the InputMedia that receives that upload's InputFile,
     * so a video and its thumbnail share one value.
     */
    private HashMap<String, TLRPC.InputMedia> uploadMedias = new HashMap<>();
    /**
     * Paths that count as this helper's own: source video files, thumbnails and photo size files.
     * Notifications for other paths are ignored, and the sizes of these files make up the progress
     * total.
     */
    private List<String> uploadFilePath = new ArrayList<>();
    /**
     * Maps a converted video's cache path to the source file path that uploadFilePath holds.
     */
    private Map<String, String> pathMap = new HashMap<>();
    /**
     * Uploads still awaited; set to the size of uploadMedias after all uploads are started, and
     * counted down by FileDidUpload.
     */
    private AtomicInteger uploadCount = new AtomicInteger();
    /**
     * Latest uploaded byte count per location, summed for the progress percentage.
     */
    HashMap<String, Long> uploadSizeMap = new HashMap<>();
    /**
     * Last posted percentage; lower values are dropped so progress never moves backwards.
     */
    private int progress;
    /**
     * Null for the shared per-account instances; only helpers built with a uuid post progress
     * events and unregister their observers when a run finishes.
     */
    private String uuid;

    /**
     * Subscribes to the three file events on the UI thread; only uuid instances ever call
     * removeObservers, so shared instances stay subscribed.
     */
    public SendMomentsHelper(int num) {
        super(num);
        AndroidUtilities.runOnUIThread(() -> {
            getNotificationCenter().addObserver(this, NotificationCenter.FileDidUpload);
            getNotificationCenter().addObserver(this, NotificationCenter.filePreparingStarted);
            getNotificationCenter().addObserver(this, NotificationCenter.FileUploadProgressChanged);
        });

    }

    /**
     * Double-checked locking: the unsynchronized read serves the common case, and the second read
     * inside the lock keeps two threads from both creating a helper for one slot.
     */
    public static SendMomentsHelper getInstance(int num) {
        SendMomentsHelper localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (SendMomentsHelper.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    localInstance = Instance[num] = new SendMomentsHelper(num);
                }
            }
        }
        return localInstance;
    }

    /**
     * Per-upload instance; its uuid goes into every ProgressChangeEvent it posts.
     */
    public SendMomentsHelper(int num, String uuid) {
        super(num);
        this.uuid = uuid;
        AndroidUtilities.runOnUIThread(() -> {
            getNotificationCenter().addObserver(this, NotificationCenter.FileDidUpload);
            getNotificationCenter().addObserver(this, NotificationCenter.filePreparingStarted);
            getNotificationCenter().addObserver(this, NotificationCenter.FileUploadProgressChanged);
        });
    }

    /**
     * Clears all per-run state but keeps the listener; prepareSendingMoments calls it before
     * filling the state again, so one helper can handle another batch.
     */
    public void cleanup() {
        sendMedias.clear();
        uploadMedias.clear();
        uploadFilePath.clear();
        uploadCount.set(0);
        uploadSizeMap.clear();
        progress = 0;
        pathMap.clear();
    }

    /**
     * Returns at once on an empty list, leaving the listener and state untouched. Otherwise it
     * snapshots each entry on the calling thread, then builds and uploads in a UI-thread task; the
     * listener is called either at the end of that task when nothing needs uploading, or from the
     * last FileDidUpload.
     */
    public void prepareSendingMoments(final List<MediaController.PhotoEntry> photoEntries, final SendMomentsHelper.SendMomentsListener sendListener) {
        if (photoEntries.isEmpty()) {
            return;
        }
        this.sendListener = sendListener;
        final ArrayList<SendMessagesHelper.SendingMediaInfo> infos = new ArrayList<>();
        for (int i = 0; i < photoEntries.size(); i++) {
            MediaController.PhotoEntry photoEntry = photoEntries.get(i);
            SendMessagesHelper.SendingMediaInfo info = new SendMessagesHelper.SendingMediaInfo();
            if (!photoEntry.isVideo) {
                // Photos prefer the edited imagePath when it is non-empty and fall back to path;
                // videos always use path.
                info.path = TextUtils.isEmpty(photoEntry.imagePath) ? photoEntry.path : photoEntry.imagePath;
            } else {
                info.path = photoEntry.path;
            }
            info.thumbPath = photoEntry.thumbPath;
            info.isVideo = photoEntry.isVideo;
            info.caption = null;
            info.entities = photoEntry.entities;
            info.masks = photoEntry.stickers;
            info.ttl = photoEntry.ttl;
            info.videoEditedInfo = photoEntry.editedInfo;
            info.canDeleteAfter = photoEntry.canDeleteAfter;
            info.coverTime = photoEntry.coverTime;

            infos.add(info);
            // Values are copied into info before reset is called on the entry.
            photoEntry.reset();
        }
        cleanup();
        // uploadCount is set only at the end of this task, and FileDidUpload ignores events while
        // it is zero.
        AndroidUtilities.runOnUIThread(() -> {
            // uuid instances register the three observers again on each run, since they remove
            // them when a run finishes.
            if (uuid != null) {
                getNotificationCenter().addObserver(this, NotificationCenter.FileDidUpload);
                getNotificationCenter().addObserver(this, NotificationCenter.filePreparingStarted);
                getNotificationCenter().addObserver(this, NotificationCenter.FileUploadProgressChanged);
            }
            int count = infos.size();
            for (int a = 0; a < count; a++) {
                SendMessagesHelper.SendingMediaInfo info = infos.get(a);
                String originalPath = null;
                if (info.isVideo) {
                    VideoEditedInfo videoEditedInfo = info.videoEditedInfo;
                    if (videoEditedInfo == null) {
                        // Without edit info, default compression settings are derived from the
                        // file; the result can still be null, which later checks handle.
                        videoEditedInfo = SendMessagesHelper.createCompressionSettings(info.path);
                    }
                    String path = info.path;
                    File file = new File(path);
                    // Sent-file key from path, size and modification time, e.g. /a.mp4 of 5000
                    // bytes gives "/a.mp45000_" followed by the time; edit settings are appended
                    // so differently trimmed, muted or resized versions get distinct keys.
                    originalPath = path + file.length() + "_" + file.lastModified();
                    if (videoEditedInfo != null) {
                        originalPath += videoEditedInfo.estimatedDuration + "_" + videoEditedInfo.startTime + "_" + videoEditedInfo.endTime + (videoEditedInfo.muted ? "_m" : "");
                        if (videoEditedInfo.resultWidth != videoEditedInfo.originalWidth) {
                            originalPath += "_" + videoEditedInfo.resultWidth;
                        }
                    }
                    TLRPC.TL_document document = new TLRPC.TL_document();
                    if (videoEditedInfo != null && (videoEditedInfo.needConvert() || !info.isVideo)) {
                        // converted video is written to a new cache file, which is what gets uploaded
                        String fileName = Integer.MIN_VALUE + "_" + SharedConfig.getLastLocalId() + ".mp4";
                        File cacheFile = new File(FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE), fileName);
                        SharedConfig.saveConfig();
                        path = cacheFile.getAbsolutePath();
                    }

                    // Video is always sent with the mp4 mime type, and the upload-completion
                    // handler relies on the thumbnail's "jpg" ending to tell the video from it.
                    TLRPC.InputMedia uploadMedia = new TLRPC.TL_inputMediaUploadedDocument();
                    ((TLRPC.TL_inputMediaUploadedDocument) uploadMedia).mime_type = "video/mp4";
                    TLRPC.TL_documentAttributeVideo attributeVideo = new TLRPC.TL_documentAttributeVideo();
                    attributeVideo.supports_streaming = true;
                    document.attributes.add(attributeVideo);
                    // With conversion, size and dimensions come from the edit settings. A 90 or
                    // 270 degree rotation swaps them, so a 1280x720 result rotated 90 is declared
                    // 720 wide and 1280 tall. Muted video is re-read from the source file;
                    // otherwise duration is estimatedDuration / 1000 truncated, e.g. 15500 gives
                    // 15.
                    if (videoEditedInfo != null && (videoEditedInfo.needConvert() || !info.isVideo)) {
                        if (info.isVideo && videoEditedInfo.muted) {
                            SendMessagesHelper.fillVideoAttribute(info.path, attributeVideo, videoEditedInfo);
                            videoEditedInfo.originalWidth = attributeVideo.w;
                            videoEditedInfo.originalHeight = attributeVideo.h;
                        } else {
                            attributeVideo.duration = (int) (videoEditedInfo.estimatedDuration / 1000);
                        }
                        if (videoEditedInfo.rotationValue == 90 || videoEditedInfo.rotationValue == 270) {
                            attributeVideo.w = videoEditedInfo.resultHeight;
                            attributeVideo.h = videoEditedInfo.resultWidth;
                        } else {
                            attributeVideo.w = videoEditedInfo.resultWidth;
                            attributeVideo.h = videoEditedInfo.resultHeight;
                        }
                        // Declared size is the converter's estimate, cast to int.
                        document.size = (int) videoEditedInfo.estimatedSize;
                    } else {
                        // Without conversion the real file length is used and attributes are read
                        // from the file itself; a missing file leaves size at 0.
                        if (file.exists()) {
                            document.size = (int) file.length();
                        }
                        SendMessagesHelper.fillVideoAttribute(info.path, attributeVideo, null);
                    }
                    // Muted video gets exactly one animated attribute, added only if none is
                    // present.
                    if (videoEditedInfo != null && videoEditedInfo.muted) {
                        boolean found = false;
                        for (int b = 0, size2 = document.attributes.size(); b < size2; b++) {
                            if (document.attributes.get(b) instanceof TLRPC.TL_documentAttributeAnimated) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            document.attributes.add(new TLRPC.TL_documentAttributeAnimated());
                        }
                    }
                    uploadMedia.attributes = document.attributes;
                    if (videoEditedInfo == null || !videoEditedInfo.muted) {
                        uploadMedia.nosound_video = false;
                    }
                    sendMedias.add(uploadMedia);
                    // Keyed by the path whose upload will report back: the converted cache file
                    // when conversion is needed, the source file otherwise.
                    uploadMedias.put(path, uploadMedia);
                    // The progress list always gets the source file, even when the converted file
                    // is the one uploaded; pathMap bridges the two.
                    uploadFilePath.add(file.getAbsolutePath());
                    // Thumbnail taken at coverTime and saved at quality 80; it is uploaded as its
                    // own file under a .jpg cache path pointing at the same InputMedia, which is
                    // how FileDidUpload routes it to thumb.
                    Bitmap bm = SendMessagesHelper.createVideoThumbnailAtTime(info.path, info.coverTime);
                    if (bm != null) {
                        TLRPC.PhotoSize size = ImageLoader.scaleAndSaveImage(bm, bm.getWidth(), bm.getHeight(), 80, false);
                        if (size != null) {
                            String type1 = FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE) + "/" + size.location.volume_id + "_" + size.location.local_id + ".jpg";
                            uploadMedias.put(type1, uploadMedia);
                            uploadFilePath.add(type1);
                            fileLoader.uploadFile(type1, false, true, ConnectionsManager.FileTypePhoto);
                            uploadMedia.flags |= 4;
                        }
                    }
                    // Conversion case: a local message carries the edit settings, the sent-file
                    // key and the target attachPath into MediaController; the converted file's
                    // upload starts later in the filePreparingStarted handler, not here.
                    if (videoEditedInfo != null && videoEditedInfo.needConvert()) {
                        TLRPC.Message messageObject = new TLRPC.TL_message();
                        messageObject.dialog_id = getUserConfig().getClientUserId();
                        TLRPC.MessageMedia media;
                        media = new TLRPC.TL_messageMediaDocument();
                        messageObject.media = media;
                        media.flags |= 3;
                        ((TLRPC.TL_messageMediaDocument) media).document = document;

                        String ve = videoEditedInfo.getString();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("ve", ve);
                        params.put("originalPath", originalPath);
                        messageObject.params = params;

                        messageObject.attachPath = path;

                        messageObject.from_id = getUserConfig().getClientUserId();
                        messageObject.flags = messageObject.flags | TLRPC.MESSAGE_FLAG_HAS_FROM_ID;
                        messageObject.message = "";
                        // A new local id is assigned; the filePreparingStarted handler skips
                        // messages whose id is 0.
                        messageObject.id = getUserConfig().getNewMessageId();
                        MessageObject msgObj = new MessageObject(currentAccount, messageObject, false);
                        // maps the converted file back to the original path tracked in uploadFilePath
                        pathMap.put(msgObj.messageOwner.attachPath, file.getAbsolutePath());
                        MediaController.getInstance().scheduleVideoConvert(msgObj);
                    } else {
                        // Unconverted videos start uploading from path right away.
                        if (videoEditedInfo != null && videoEditedInfo.needConvert()) {
                            fileLoader.uploadFile(path, false, false, (int) videoEditedInfo.estimatedSize, ConnectionsManager.FileTypeVideo);
                        } else {
                            fileLoader.uploadFile(path, false, false, ConnectionsManager.FileTypeVideo);
                        }
                    }
                } else {
                    TLRPC.TL_photo photo = null;
                    if (info.path != null) {
                        File file = new File(info.path);
                        originalPath = info.path + file.length() + "_" + file.lastModified();
                    }
                    // Looks the photo up in sent-file storage by its key; a hit is reused by id
                    // and adds nothing to uploadMedias. A null info.path leaves the key null.
                    Object[] objects = getAccountInstance().getMessagesStorage().getSentFile(originalPath, 0);
                    if (objects != null) {
                        photo = (TLRPC.TL_photo) objects[0];
                        SendMessagesHelper.ensureMediaThumbExists(false, photo, info.path, info.uri, 0L);
                    }

                    // New photo: sizes are generated from the file or uri, and the one closest to
                    // the app's photo size is uploaded; its attach path becomes the location key.
                    if (photo == null) {
                        ArrayList<TLRPC.PhotoSize> sizes = getAccountInstance().getSendMessagesHelper().generatePhotoSizes(info.path, info.uri).sizes;
                        TLRPC.PhotoSize photoSize = FileLoader.getClosestPhotoSizeWithSize(sizes, AndroidUtilities.getPhotoSize());
                        String type2 = FileLoader.getPathToAttach(photoSize).toString();
                        TLRPC.InputMedia uploadMedia = new TLRPC.TL_inputMediaUploadedPhoto();
                        sendMedias.add(uploadMedia);
                        uploadMedias.put(type2, uploadMedia);
                        uploadFilePath.add(type2);
                        fileLoader.uploadFile(type2, false, true, ConnectionsManager.FileTypePhoto);
                    } else {
                        TLRPC.InputMedia inputMedia = new TLRPC.TL_inputMediaPhoto();
                        inputMedia.id = new TLRPC.TL_inputPhoto();
                        inputMedia.id.id = photo.id;
                        inputMedia.id.access_hash = photo.access_hash;
                        inputMedia.id.file_reference = photo.file_reference;
                        // A null file_reference is replaced by an empty array so the field is
                        // never null.
                        if (inputMedia.id.file_reference == null) {
                            inputMedia.id.file_reference = new byte[0];
                        }
                        sendMedias.add(inputMedia);
                    }
                }
            }
            // With no uploads (e.g. every photo reused) the listener gets the complete list at
            // once. Otherwise the count is the number of keys: one video with thumbnail plus one
            // new photo gives 3.
            if (uploadMedias.size() == 0) {
                if (this.sendListener != null) {
                    this.sendListener.onFinished(sendMedias);
                }
                if (uuid != null) {
                    removeObservers();
                }
            } else {
                uploadCount.set(uploadMedias.size());
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Each matching upload fills its InputMedia and decrements the count; locations not in
        // uploadMedias leave the count unchanged.
        if (id == NotificationCenter.FileDidUpload) {
            synchronized (this) {
                if (uploadMedias.size() > 0 && uploadCount.get() > 0) {
                    String location = (String) args[0];
                    TLRPC.InputFile inputFile = (TLRPC.InputFile) args[1];

                    if (uploadMedias.get(location) instanceof TLRPC.TL_inputMediaUploadedPhoto) {
                        TLRPC.TL_inputMediaUploadedPhoto inputMedia = (TLRPC.TL_inputMediaUploadedPhoto) uploadMedias.get(location);
                        if (inputMedia != null) {
                            inputMedia.file = inputFile;
                            uploadCount.decrementAndGet();
                        }
                    } else if (uploadMedias.get(location) instanceof TLRPC.TL_inputMediaUploadedDocument) {
                        TLRPC.TL_inputMediaUploadedDocument inputMedia = (TLRPC.TL_inputMediaUploadedDocument) uploadMedias.get(location);
                        if (inputMedia != null) {
                            // Thumbnails are told apart from video files only by the location
                            // ending in jpg, case-insensitively.
                            if (!location.toLowerCase().endsWith("jpg")) {
                                inputMedia.file = inputFile;
                                uploadCount.decrementAndGet();
                            } else if (location.toLowerCase().endsWith("jpg")) {
                                inputMedia.thumb = inputFile;
                                uploadCount.decrementAndGet();
                            }
                        }
                    }
                    // The last awaited upload completes the run: the listener gets sendMedias, and
                    // uuid instances unsubscribe so later uploads don't touch this run's state.
                    if (uploadCount.get() == 0) {
                        if (this.sendListener != null) {
                            this.sendListener.onFinished(sendMedias);
                        }
                        if (uuid != null) {
                            removeObservers();
                        }
                    }
                }

            }
        } else if (id == NotificationCenter.filePreparingStarted) {
            // Starts the upload of a prepared file only if its path belongs to this helper, either
            // listed directly in uploadFilePath or, for a converted video, through pathMap.
            synchronized (this) {
                if (uploadMedias.size() > 0 && uploadCount.get() > 0) {
                    MessageObject obj = (MessageObject) args[0];
                    if (obj.getId() == 0)
                        return;
                    String originalPath = (String) args[1];

                    if (pathMap.get(originalPath) != null) {
                        if (!uploadFilePath.contains(pathMap.get(originalPath))) {
                            return;
                        }
                    } else {
                        if (!uploadFilePath.contains(originalPath)) {
                            return;
                        }
                    }
                    if (obj.videoEditedInfo != null) {
                        // With edit info, the document size set in prepareSendingMoments is passed
                        // as the expected upload size.
                        fileLoader.uploadFile(originalPath, false, false, obj.messageOwner.media.document.size, ConnectionsManager.FileTypeVideo);
                    } else {
                        fileLoader.uploadFile(originalPath, false, false, ConnectionsManager.FileTypeVideo);
                    }
                }
            }
        } else if (id == NotificationCenter.FileUploadProgressChanged) {
            // Progress is tracked only for uuid instances and only for their own paths.
            String location = (String) args[0];
            Long uploadedSize = (Long) args[1];
            Long totalSize = (Long) args[2];
            Boolean isEncrypted = (Boolean) args[3];
            if (uuid == null) {
                return;
            }
            if (pathMap.get(location) != null) {
                if (!uploadFilePath.contains(pathMap.get(location))) {
                    return;
                }
            } else {
                if (!uploadFilePath.contains(location)) {
                    return;
                }
            }

            // The total is the current size of every listed file that exists; missing files add
            // nothing, and a zero total posts nothing.
            long totalFileSize = 0;

            for (String path : uploadFilePath) {
                File file = new File(path);
                if (file.exists()) {
                    totalFileSize += file.length();
                }
            }
            uploadSizeMap.put(location, uploadedSize);
            long uploadSize = 0;
            for (Map.Entry<String, Long> entry : uploadSizeMap.entrySet()) {
                uploadSize += entry.getValue();
            }
            if (totalFileSize == 0) {
                return;
            }
            // Percentage is uploaded * 100 / total, rounded half up to two decimals, then
            // truncated by intValue: 3,000,000 of 12,000,000 bytes gives 25.00, so 25; 1,999,999
            // of 4,000,000 gives 49.999975, rounded to 50.00, so 50.
            int current = new BigDecimal(uploadSize).multiply(new BigDecimal("100")).divide(new BigDecimal(totalFileSize), 2, BigDecimal.ROUND_HALF_UP).intValue();
            if (current < progress) {
                return;
            }
            this.progress = current;
            // The uuid in the event lets subscribers match the progress to this upload.
            RxBus.getDefault().post(new ProgressChangeEvent(progress, uuid));
        }
    }

    /**
     * Removes all three subscriptions; called only for uuid instances when a run finishes.
     */
    private void removeObservers() {
        getNotificationCenter().removeObserver(this, NotificationCenter.FileDidUpload);
        getNotificationCenter().removeObserver(this, NotificationCenter.filePreparingStarted);
        getNotificationCenter().removeObserver(this, NotificationCenter.FileUploadProgressChanged);
    }

    /**
     * Callback holder with a no-op onFinished; callers subclass it and override onFinished to
     * receive the media list.
     */
    public static class SendMomentsListener {
        public void onFinished(ArrayList<TLRPC.InputMedia> medias) {

        }
    }
}
