/*
 * Maps photo sizes, file locations and documents to local file names and directories, and fetches
 * missing files part by part from OSSPartUtil on Utilities.fileQueue. loadFile turns a request
 * into a file name and a target path. startLoad then either reports an existing file at once or
 * starts one FileLoadOperation per name, kept in loadOperations until didLoad or didFailLoad
 * removes it. Uploads go the same way through uploadOperations, keyed by local path. These two
 * maps are the shared state that stops duplicate transfers of one file.
 */
package org.telegram.messenger;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.bumptech.glide.util.ByteBufferUtil;

import org.telegram.myUtil.OSSPartUtil;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where the files of photos, documents and avatars live on this device, and the loading of those
 * that are not here yet. Each loaded or failed file is reported to the loader's delegate and to
 * the account's NotificationCenter (fileDidLoad / fileDidFailToLoad with the attach file name);
 * uploads report FileDidUpload / FileUploadProgressChanged / FileDidFailUpload with the path.
 */
public class FileLoader extends BaseController {
    /**
     * Directory kinds for checkDirectory; MEDIA_DIR_CACHE, like any unknown value, maps to the app
     * cache directory.
     */
    public static final int MEDIA_DIR_IMAGE = 0;
    public static final int MEDIA_DIR_AUDIO = 1;
    public static final int MEDIA_DIR_VIDEO = 2;
    public static final int MEDIA_DIR_DOCUMENT = 3;
    public static final int MEDIA_DIR_CACHE = 4;

    public static final int IMAGE_TYPE_LOTTIE = 1;
    public static final int IMAGE_TYPE_ANIMATION = 2;

    /**
     * Told of each load by attach file name; loads report type 0, and the failure callback may be
     * left out.
     */
    public interface FileLoaderDelegate {
        void fileDidLoaded(String location, File finalFile, int type);

        default void fileDidFailedLoad(String location, int state) {
        }
    }

    private static final FileLoader[] Instance = new FileLoader[UserConfig.MAX_ACCOUNT_COUNT];

    /** The size of a stored file's parts; a shorter part is the last one. */
    private static final int PART_SIZE = 128 * 1024;

    /**
     * Running downloads by attach file name; isLoadingFile and startLoad both check whether a key
     * is present.
     */
    private final ConcurrentHashMap<String, FileLoadOperation> loadOperations = new ConcurrentHashMap<>();
    /**
     * Running uploads by local path; entries are added only on Utilities.fileQueue.
     */
    private final ConcurrentHashMap<String, FileUploadOperation> uploadOperations = new ConcurrentHashMap<>();
    private FileLoaderDelegate delegate;

    public static FileLoader getInstance(int num) {
        FileLoader localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (FileLoader.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new FileLoader(num);
                }
            }
        }
        return localInstance;
    }

    public FileLoader(int instance) {
        super(instance);
    }

    public void setDelegate(FileLoaderDelegate fileLoaderDelegate) {
        delegate = fileLoaderDelegate;
    }

    // ---- places ----

    /** The directory of a media type (MEDIA_DIR_*), under the app's files; created when missing. */
    public static File checkDirectory(int type) {
        File dir;
        switch (type) {
            case MEDIA_DIR_IMAGE:
                dir = new File(ApplicationLoader.applicationContext.getFilesDir(), "Images");
                break;
            case MEDIA_DIR_AUDIO:
                dir = new File(ApplicationLoader.applicationContext.getFilesDir(), "Audio");
                break;
            case MEDIA_DIR_VIDEO:
                dir = new File(ApplicationLoader.applicationContext.getFilesDir(), "Video");
                break;
            case MEDIA_DIR_DOCUMENT:
                dir = new File(ApplicationLoader.applicationContext.getFilesDir(), "Documents");
                break;
            default:
                dir = AndroidUtilities.getCacheDir();
                break;
        }
        // Runs on every call, so a directory removed meanwhile is made again before use.
        dir.mkdirs();
        return dir;
    }

    public static File getDirectory(int type) {
        return checkDirectory(type);
    }

    public static String getMimeTypePart(String mime) {
        int index;
        if (mime != null && (index = mime.lastIndexOf('/')) != -1) {
            // Takes the part after the last slash: image/jpeg gives jpeg; null, or a type without
            // a slash, gives an empty string.
            return mime.substring(index + 1);
        }
        return "";
    }

    public static String getFileExtension(File file) {
        String name = file.getName();
        int index = name.lastIndexOf('.');
        // Only the last dot counts: a.tar.gz gives gz, and a name with no dot gives an empty
        // string.
        return index >= 0 ? name.substring(index + 1) : "";
    }

    /** The name a document was sent with, or "" when it has none. */
    public static String getDocumentFileName(TLRPC.Document document) {
        if (document != null) {
            for (TLRPC.DocumentAttribute attribute : document.attributes) {
                if (attribute instanceof TLRPC.TL_documentAttributeFilename && !TextUtils.isEmpty(attribute.file_name)) {
                    // The first non-empty name wins; characters not allowed in file names become
                    // underscores, so a/b:c.txt becomes a_b_c.txt.
                    return attribute.file_name.replaceAll("[\\\\/:*?\"<>|]", "_");
                }
            }
        }
        return "";
    }

    private static String getDocumentExtension(TLRPC.Document document) {
        String name = getDocumentFileName(document);
        int index = name.lastIndexOf('.');
        String ext = index != -1 ? name.substring(index + 1) : "";
        // The name's extension wins. Without one, the MIME type is tried through MimeTypeMap and
        // then by its subtype, so a type the map returns null for, say application/x-foo, gives
        // .x-foo.
        if (ext.length() == 0 && document.mime_type != null) {
            ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(document.mime_type);
            if (ext == null) {
                ext = getMimeTypePart(document.mime_type);
            }
        }
        // Lower-cased with a leading dot: Report.PDF gives .pdf; no extension at all gives an
        // empty string.
        return ext.length() > 0 ? "." + ext.toLowerCase() : "";
    }

    public static String getAttachFileName(TLObject attach) {
        return getAttachFileName(attach, null);
    }

    /** The local file name of a photo size, file location or document: unique per stored file. */
    public static String getAttachFileName(TLObject attach, String ext) {
        if (attach instanceof TLRPC.Document) {
            TLRPC.Document document = (TLRPC.Document) attach;
            // Documents ignore ext: dc 2 and id 123 named a.mp4 give 2_123.mp4.
            return document.dc_id + "_" + document.id + getDocumentExtension(document);
        } else if (attach instanceof TLRPC.PhotoSize) {
            TLRPC.PhotoSize photo = (TLRPC.PhotoSize) attach;
            if (photo.location == null) {
                return "";
            }
            return getAttachFileName(photo.location, ext);
        } else if (attach instanceof TLRPC.FileLocation) {
            TLRPC.FileLocation location = (TLRPC.FileLocation) attach;
            // Volume id and local id plus ext, jpg by default: volume 5 and local 9 give 5_9.jpg.
            return location.volume_id + "_" + location.local_id + "." + (ext != null ? ext : "jpg");
        }
        // Any other object, and a photo size without a location, has no name; startLoad skips an
        // empty name.
        return "";
    }

    public static File getPathToAttach(TLObject attach) {
        return getPathToAttach(attach, null, false);
    }

    public static File getPathToAttach(TLObject attach, boolean forceCache) {
        return getPathToAttach(attach, null, forceCache);
    }

    /** Where the file of the object is (or will be) kept: the cache when forced, else by media type. */
    public static File getPathToAttach(TLObject attach, String ext, boolean forceCache) {
        File dir;
        // A forced cache wins over the object's type.
        if (forceCache) {
            dir = getDirectory(MEDIA_DIR_CACHE);
        } else if (attach instanceof TLRPC.Document) {
            String mime = ((TLRPC.Document) attach).mime_type;
            // Documents go by MIME prefix: audio/ and video/ to their own directories, all else,
            // including a null type, to Documents.
            if (mime != null && mime.startsWith("audio/")) {
                dir = getDirectory(MEDIA_DIR_AUDIO);
            } else if (mime != null && mime.startsWith("video/")) {
                dir = getDirectory(MEDIA_DIR_VIDEO);
            } else {
                dir = getDirectory(MEDIA_DIR_DOCUMENT);
            }
        } else if (attach instanceof TLRPC.PhotoSize) {
            TLRPC.PhotoSize size = (TLRPC.PhotoSize) attach;
            // && binds first: a size without a location, or one whose volume id is
            // Integer.MIN_VALUE with a negative local id, stays in the cache; any other goes to
            // Images.
            dir = size.location == null || size.location.volume_id == Integer.MIN_VALUE && size.location.local_id < 0
                    ? getDirectory(MEDIA_DIR_CACHE) : getDirectory(MEDIA_DIR_IMAGE);
        } else {
            // A bare FileLocation, as loadFile passes when there is no photo size, always lands in
            // the cache.
            dir = getDirectory(MEDIA_DIR_CACHE);
        }
        return new File(dir, getAttachFileName(attach, ext));
    }

    /** The size whose longer side is closest to side, preferring the larger of two equally close. */
    public static TLRPC.PhotoSize getClosestPhotoSizeWithSize(ArrayList<TLRPC.PhotoSize> sizes, int side) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        TLRPC.PhotoSize closest = null;
        int closestDiff = Integer.MAX_VALUE;
        for (TLRPC.PhotoSize size : sizes) {
            // Empty and null entries never win; if every entry is skipped, the result is null.
            if (size == null || size instanceof TLRPC.TL_photoSizeEmpty) {
                continue;
            }
            int current = Math.max(size.w, size.h);
            int diff = Math.abs(current - side);
            int closestSide = closest == null ? 0 : Math.max(closest.w, closest.h);
            // Ties go to the larger size: for side 500, sizes 400 and 600 are both 100 away and
            // 600 wins. Among 90, 320 and 800 the differences are 410, 180 and 300, so 320 wins.
            if (closest == null || diff < closestDiff || diff == closestDiff && current > closestSide) {
                closest = size;
                closestDiff = diff;
            }
        }
        return closest;
    }

    /** Whether the file starts with a GIF header. */
    public static boolean isGif(String path) {
        if (path == null) {
            return false;
        }
        byte[] header = new byte[4];
        try (FileInputStream stream = new FileInputStream(path)) {
            // A file shorter than four bytes, a missing file or a read error all give false.
            return stream.read(header) == 4 && header[0] == 'G' && header[1] == 'I' && header[2] == 'F' && header[3] == '8';
        } catch (Exception e) {
            return false;
        }
    }

    // ---- loading ----

    public boolean isLoadingFile(String fileName) {
        return fileName != null && loadOperations.containsKey(fileName);
    }

    public void loadFile(ImageLocation imageLocation, Object parentObject, String ext, int priority, int cacheType) {
        if (imageLocation == null) {
            return;
        }
        // A document takes precedence. Otherwise the photo size, when present, names the file, and
        // the location's volume id and local id name the stored object.
        if (imageLocation.document != null) {
            loadFile(imageLocation.document, parentObject, priority, cacheType);
        } else if (imageLocation.location != null) {
            TLObject attach = imageLocation.photoSize != null ? imageLocation.photoSize : imageLocation.location;
            // The size is unknown here, so progress totals follow the bytes loaded so far; a
            // non-zero cacheType forces the cache directory.
            startLoad(attach, getAttachFileName(attach, ext), getPathToAttach(attach, ext, cacheType != 0), imageLocation.location.volume_id, imageLocation.location.local_id, 0);
        }
    }

    public void loadFile(TLRPC.Document document, Object parentObject, int priority, int cacheType) {
        if (document == null) {
            return;
        }
        // The document id is the stored object's id, with local id 0; the document's size seeds
        // the progress total.
        startLoad(document, getAttachFileName(document), getPathToAttach(document, null, cacheType != 0), document.id, 0, document.size);
    }

    public void cancelLoadFile(TLRPC.Document document) {
        if (document == null) {
            return;
        }
        // Removed before cancelling, so the name is free at once and a new loadFile for it starts
        // a fresh operation.
        FileLoadOperation operation = loadOperations.remove(getAttachFileName(document));
        if (operation != null) {
            operation.cancel();
        }
    }

    private void startLoad(TLObject attach, String fileName, File target, long fileId, long localId, long size) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        // A non-empty target counts as loaded and is reported on the file queue without any
        // request.
        if (target.exists() && target.length() > 0) {
            Utilities.fileQueue.postRunnable(() -> didLoad(fileName, target));
            return;
        }
        // A second request for a name already loading adds nothing; the running operation's report
        // covers both.
        if (loadOperations.containsKey(fileName)) {
            return;
        }
        FileLoadOperation operation = new FileLoadOperation(fileName, target, fileId, localId, size);
        loadOperations.put(fileName, operation);
        operation.start();
    }

    void didLoad(String fileName, File file) {
        // Removing first lets a listener that reacts by loading the same file again start anew.
        loadOperations.remove(fileName);
        if (delegate != null) {
            delegate.fileDidLoaded(fileName, file, 0);
        }
        getNotificationCenter().postNotificationName(NotificationCenter.fileDidLoad, fileName, file);
    }

    void didFailLoad(String fileName, int reason) {
        loadOperations.remove(fileName);
        if (delegate != null) {
            delegate.fileDidFailedLoad(fileName, reason);
        }
        getNotificationCenter().postNotificationName(NotificationCenter.fileDidFailToLoad, fileName, reason);
    }

    void didProgress(String fileName, long loaded, long total) {
        getNotificationCenter().postNotificationName(NotificationCenter.FileLoadProgressChanged, fileName, loaded, total);
    }

    /**
     * Fetches a stored file from the server's file store (OSSPartUtil: "<id>.<local id>.dat/<part>.dat",
     * parts of 128 KB, the last one shorter) into a temporary file and moves it into place when the
     * last part is in.
     */
    private class FileLoadOperation {
        final String fileName;
        final File target;
        final long fileId;
        final long localId;
        final long size;
        /**
         * Parts are appended here, in the cache directory under the file name plus .temp, and
         * renamed to the target only when complete, so a half-loaded file never sits at the
         * target.
         */
        final File temp;
        /**
         * Bytes written so far; changed only on the file queue.
         */
        long loaded;
        /**
         * Set by cancel from any thread and read on the file queue before each step.
         */
        volatile boolean cancelled;
        /**
         * The request in flight, kept so that cancel can stop it.
         */
        volatile OSSAsyncTask task;

        FileLoadOperation(String fileName, File target, long fileId, long localId, long size) {
            this.fileName = fileName;
            this.target = target;
            this.fileId = fileId;
            this.localId = localId;
            this.size = size;
            temp = new File(getDirectory(MEDIA_DIR_CACHE), fileName + ".temp");
        }

        void start() {
            // A leftover temp file from an earlier run is removed first, since parts are appended.
            temp.delete();
            Utilities.fileQueue.postRunnable(() -> requestPart(0));
        }

        void cancel() {
            cancelled = true;
            OSSAsyncTask current = task;
            if (current != null && !current.isCompleted()) {
                current.cancel();
            }
        }

        private void requestPart(int part) {
            if (cancelled) {
                return;
            }
            try {
                task = OSSPartUtil.getInstance().download(new OSSPartUtil.OssLoadDelegate() {
                    @Override
                    public void onSuccess(TLObject response) {
                        // Handed back to the file queue so parts are written one at a time and in
                        // order; a response of another type counts as empty.
                        Utilities.fileQueue.postRunnable(() -> onPart(part, response instanceof TLRPC.TL_upload_file ? (TLRPC.TL_upload_file) response : null));
                    }

                    @Override
                    public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                    }

                    @Override
                    public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        Utilities.fileQueue.postRunnable(() -> {
                            // A 404 past the first part means the previous part was the last full
                            // one: a 256 KB file fills parts 0 and 1, so part 2 is missing and the
                            // file is done. Any other failure, or a 404 on part 0, fails the load.
                            if (part > 0 && serviceException != null && serviceException.getStatusCode() == 404) {
                                finish();
                            } else {
                                fail();
                            }
                        });
                    }
                }, fileId, localId, part);
            } catch (Exception e) {
                FileLog.e(e);
                fail();
            }
        }

        private void onPart(int part, TLRPC.TL_upload_file response) {
            if (cancelled) {
                return;
            }
            byte[] bytes = response != null && response.bytes != null ? ByteBufferUtil.toBytes(response.bytes.buffer) : new byte[0];
            // An empty first part is a failure; an empty later part ends the file, as in the 404
            // case.
            if (bytes.length == 0) {
                if (part == 0) {
                    fail();
                } else {
                    finish();
                }
                return;
            }
            try (FileOutputStream out = new FileOutputStream(temp, true)) {
                out.write(bytes);
            } catch (Exception e) {
                FileLog.e(e);
                fail();
                return;
            }
            loaded += bytes.length;
            // The total is never below what is loaded, so with an unknown size of 0 it equals the
            // bytes so far.
            didProgress(fileName, loaded, Math.max(size, loaded));
            // A short part is the last: 300 KB arrives as 128, 128 and 44 KB, and the third part
            // finishes the file.
            if (bytes.length < PART_SIZE) {
                finish();
            } else {
                requestPart(part + 1);
            }
        }

        private void finish() {
            target.getParentFile().mkdirs();
            // A failed rename reports failure rather than leave the target missing.
            if (temp.renameTo(target)) {
                didLoad(fileName, target);
            } else {
                fail();
            }
        }

        private void fail() {
            temp.delete();
            // A cancelled load is cleaned up quietly; cancelLoadFile has already dropped it from
            // the map.
            if (!cancelled) {
                didFailLoad(fileName, 0);
            }
        }
    }

    // ---- uploading ----

    public void uploadFile(String location, boolean encrypted, boolean small, int type) {
        uploadFile(location, encrypted, small, 0, type);
    }

    /** Uploads the file at location in parts; estimatedSize is non-zero while the file still grows. */
    public void uploadFile(String location, boolean encrypted, boolean small, int estimatedSize, int type) {
        if (location == null) {
            return;
        }
        Utilities.fileQueue.postRunnable(() -> {
            // The check and the put both run on the file queue, so two calls for one path start a
            // single upload.
            if (uploadOperations.containsKey(location)) {
                return;
            }
            FileUploadOperation operation = new FileUploadOperationOSSPartNew(currentAccount, location, encrypted, estimatedSize, type);
            uploadOperations.put(location, operation);
            operation.setDelegate(new FileUploadOperation.FileUploadOperationDelegate() {
                @Override
                public void didFinishUploadingFile(FileUploadOperation operation, TLRPC.InputFile inputFile, Object inputEncryptedFile, byte[] key, byte[] iv) {
                    // Each callback removes the path before notifying, so the same file can be
                    // uploaded again afterwards.
                    uploadOperations.remove(location);
                    getNotificationCenter().postNotificationName(NotificationCenter.FileDidUpload, location, inputFile, inputEncryptedFile, key, iv, operation.getTotalFileSize());
                }

                @Override
                public void didFailedUploadingFile(FileUploadOperation operation) {
                    uploadOperations.remove(location);
                    getNotificationCenter().postNotificationName(NotificationCenter.FileDidFailUpload, location, encrypted);
                }

                @Override
                public void didChangedUploadProgress(FileUploadOperation operation, long uploadedSize, long totalSize) {
                    getNotificationCenter().postNotificationName(NotificationCenter.FileUploadProgressChanged, location, uploadedSize, totalSize, encrypted);
                }
            });
            operation.start();
        });
    }
}
