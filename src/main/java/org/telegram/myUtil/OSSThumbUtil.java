/*
 * Makes resized JPEG thumbnails of a local image and uploads each one to an OSS bucket in
 * encrypted parts, blocking the caller until every thumbnail has finished. The public upload
 * decodes the image and picks size positions: three (5–7) for a square image, four (1–4)
 * otherwise. For each position, the private upload scales the image, saves it to the media cache,
 * appends its OssPhotoData to a shared list and starts uploadThumb. uploadThumb sends one
 * 131072-byte part at a time and starts the next part from the success callback. A CountDownLatch
 * and an AtomicBoolean, fed through ThumbDelegate, decide whether the caller gets the list or
 * null.
 */
package org.telegram.myUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.telegram.entity.item.OssPhotoData;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.TLRPC;

public class OSSThumbUtil {
    private String bucketName = "ffdocuments";
    private String endpoint = "https://oss-cn-shanghai.aliyuncs.com";
    /**
     * Volatile so that a thread seeing a non-null reference also sees the fully constructed
     * instance; getInstance uses double-checked locking on the class.
     */
    private static volatile OSSThumbUtil Instance = null;
    private String TAG = "##oss## ";

    public static OSSThumbUtil getInstance() {
        OSSThumbUtil localInstance = Instance;
        if (localInstance == null) {
            synchronized (OSSThumbUtil.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new OSSThumbUtil();
                }
            }
        }
        return localInstance;
    }

    /**
     * 上传缩略图
     *
     * @param request
     */

    public ArrayList<OssPhotoData> upload(final OSS ossClient, final TLRPC.TL_upload_saveFilePartNewOSS request) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Width and height come from the fully decoded bitmap, which is also the source for every
        // thumbnail below.
        Bitmap thumbOriginBitmap = ImageUtils.getBitmap(request.filePath);
        int photoWidth = thumbOriginBitmap.getWidth();
        int photoHeight = thumbOriginBitmap.getHeight();

        final AtomicBoolean isSuccess = new AtomicBoolean(true);

        final ArrayList<OssPhotoData> list = new ArrayList<>();

        // Must equal the number of upload calls in the matching branch below: a larger count
        // leaves await blocked forever, and a smaller one lets it return before all thumbnails
        // finish.
        int all = photoWidth == photoHeight ? 3 : 4;
        final CountDownLatch countDownLatch = new CountDownLatch(all);
        // Every thumbnail ends in one of these calls, and failures count down too, so the latch
        // still reaches zero; any single failure flips the shared flag.
        ThumbDelegate delegate = new ThumbDelegate() {
            @Override
            public void onSuccess() {
                countDownLatch.countDown();
            }

            @Override
            public void onFailure() {
                isSuccess.set(false);
                countDownLatch.countDown();
            }
        };

        if (photoWidth == photoHeight) {
            upload(delegate, 5, photoWidth, photoHeight, thumbOriginBitmap, ossClient, request, list);
            upload(delegate, 6, photoWidth, photoHeight, thumbOriginBitmap, ossClient, request, list);
            upload(delegate, 7, photoWidth, photoHeight, thumbOriginBitmap, ossClient, request, list);
        } else {
            upload(delegate, 1, photoWidth, photoHeight, thumbOriginBitmap, ossClient, request, list);
            upload(delegate, 2, photoWidth, photoHeight, thumbOriginBitmap, ossClient, request, list);
            upload(delegate, 3, photoWidth, photoHeight, thumbOriginBitmap, ossClient, request, list);
            upload(delegate, 4, photoWidth, photoHeight, thumbOriginBitmap, ossClient, request, list);
        }


        try {
            // Blocks until all thumbnails report. The list is already complete here because
            // entries are added synchronously before each asynchronous upload starts.
            countDownLatch.await();
            if (isSuccess.get()) {
                return list;
            } else {
                return null;
            }
        } catch (InterruptedException e) {
            // An interrupted wait falls through to return null, the same result as a failed
            // upload.
            e.printStackTrace();
        }
        return null;
    }

    private void upload(ThumbDelegate delegate, int pos, int photoWidth, int photoHeight, Bitmap thumbOriginBitmap, OSS ossClient, TLRPC.TL_upload_saveFilePartNewOSS request, ArrayList<OssPhotoData> list) {

        // photoTypes maps a position to a PhotoType whose size becomes the long edge of the
        // thumbnail.
        OSSPartUtil.PhotoType photoType = OSSPartUtil.photoTypes.get(pos);
        int targetWidth = 0, targetHeight = 0;
        if (photoWidth == photoHeight) {
            targetWidth = photoType.size;
            targetHeight = photoType.size;
        } else {
            // Keeps the aspect ratio with integer division: a 1000×500 image with size 320 gives
            // 320×160, and a 500×1000 image gives 160×320.
            if (photoHeight > photoWidth) {
                targetHeight = photoType.size;
                targetWidth = targetHeight * photoWidth / photoHeight;
            } else {
                targetWidth = photoType.size;
                targetHeight = targetWidth * photoHeight / photoWidth;
            }
        }

        // The target keeps the source ratio, so the center crop done by extractThumbnail removes
        // at most a rounding sliver.
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(thumbOriginBitmap, targetWidth, targetHeight);
        // The file is named documentId_pos.jpg, so a repeat for the same document and position
        // overwrites the earlier file.
        String thumbFilePath = FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE).getAbsolutePath() + "/" + request.documentId + "_" + pos + ".jpg";
        boolean isSave = ImageUtils.save(bitmap, thumbFilePath, Bitmap.CompressFormat.JPEG, 90);
        File file = new File(thumbFilePath);
        OssPhotoData data = new OssPhotoData();
        data.setPhoto_id(request.documentId);
        // Taken from the saved file; if saving failed, the length is 0.
        data.setFile_size((int) file.length());
        // One random value serves as both file_id and secret_id.
        long fileId = Utilities.random.nextLong();
        data.setFile_id(fileId);
        data.setSecret_id(fileId);
        data.setWidth(targetWidth);
        data.setHeight(targetHeight);
        data.setLocal_id(pos);
        String ossFileDir = OSSPartUtil.getOssFileDir(request.documentId, pos);
        data.setFile_path(ossFileDir);
        // Added even when saving failed; in that case onFailure below makes the public upload
        // return null, so the entry is never handed out.
        list.add(data);

        if (isSave) {
            uploadThumb(delegate, ossClient, request.documentId, thumbFilePath, pos, 0);
        } else {
            delegate.onFailure();
        }
    }

    private void uploadThumb(ThumbDelegate delegate, OSS ossClient, long documentId, String thumbFilePath, int pos, int part) {
        // Generate local parts.
        try {
            RandomAccessFile fileItem = new RandomAccessFile(thumbFilePath, "r");
            long filesize = fileItem.length();

            // part is the zero-based part index, and end is this part's byte count, not an offset:
            // a 300000-byte file gives parts of 131072, 131072 and 37856 bytes.
            long begin = part * 131072;
            long end = Math.min(131072, filesize - begin);

            final byte[] bytesArray = new byte[(int) end];

            String localFilepath = thumbFilePath + ".part" + part;
            fileItem.seek(begin);
            // The number of bytes actually read decides later whether this was the last part.
            int byteread = fileItem.read(bytesArray);
            FileUtils.createOrExistsFile(new File(localFilepath));
            RandomAccessFile fos = new RandomAccessFile(localFilepath, "rw");
            // Each part goes through OSSPartUtil.encryptFile with its index before being written
            // to the .partN file that gets uploaded.
            fos.write(OSSPartUtil.encryptFile(bytesArray, part));
            fos.close();

            final String ossFile = OSSPartUtil.getOssFile(documentId, pos, part);
            final String thumbSourcePath = localFilepath;
            final int currentUploadBytes = byteread;

            PutObjectRequest put = new PutObjectRequest(bucketName, ossFile, thumbSourcePath);

            // The put is asynchronous, so this method returns at once; the callbacks carry the
            // chain forward, keeping one part per thumbnail in flight at a time.
            ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    FileLog.d(TAG + "上传缩略图成功:oss路径" + ossFile);

                    // A part shorter than the part size is the last one
                    if (currentUploadBytes < 131072) {
                        FileLog.d(TAG + "上传缩略图成功:" + new File(thumbFilePath).getName());
                        // Only the uploaded part file is removed; the full .jpg stays in the
                        // cache.
                        FileUtils.delete(new File(thumbSourcePath));
                        delegate.onSuccess();
                    } else {
                        FileUtils.delete(new File(thumbSourcePath));
                        // A full part means more data may follow, so the next index is sent; a
                        // file whose size is an exact multiple of 131072 therefore ends with a
                        // zero-length part.
                        uploadThumb(delegate, ossClient, documentId, thumbFilePath, pos, part + 1);
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // Request exception
                    FileLog.d(TAG + "上传失败:" + localFilepath);
                    FileLog.d(TAG + "失败原因客户端:" + clientExcepion);
                    FileLog.d(TAG + "失败原因服务器:" + serviceException);
                    // There is no retry: the part file is removed and the whole thumbnail counts
                    // as failed.
                    FileUtils.delete(new File(localFilepath));
                    delegate.onFailure();
                }
            });
        } catch (Exception e) {
            // Any exception before the put is queued, such as a missing file, is reported as a
            // failure so the latch still counts down.
            FileLog.d(TAG + "上传缩略图失败:" + e);
            delegate.onFailure();
        }
    }

    /**
     * One delegate is shared by all thumbnails of a public upload call; onSuccess means every part
     * of one thumbnail has been uploaded.
     */
    public interface ThumbDelegate {
        public void onSuccess();

        public void onFailure();
    }
}
