/*
 * Gets a cover bitmap for a video document and saves bitmaps to disk. getBitmapByDocument works on
 * the stage queue. It reuses an existing cover JPEG, or it downloads the cover clip through
 * OSSPartUtil, pulls a frame from it, saves that frame as the JPEG and caches it in coverMap. Both
 * paths rebuild the document's thumbs and pass the bitmap to the callback on the UI thread.
 * saveImageDir writes a bitmap under a timestamp file name and asks the media scanner to index it.
 */
package org.telegram.myUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.telegram.constant.ConstPath;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.TLRPC;

public class ImageUtil {

    /**
     * Keyed by the absolute path of the cover JPEG. This class only adds entries, in the download
     * branch of getBitmapByDocument, so the bitmaps stay referenced.
     */
    public static Map<String, Bitmap> coverMap = new HashMap<>();

    /**
     * Checks the in-memory cache first and otherwise decodes the file from disk. A decoded bitmap
     * is not put into coverMap, so each cache miss decodes the file again.
     */
    public static Bitmap getLocalVideoBitmap(String path) {
        Bitmap bitmap = coverMap.get(path);
        if (bitmap != null) return bitmap;

        bitmap = ImageUtils.getBitmap(new File(path));
        return bitmap;
    }

    public interface BackBitmap {
        void back(Bitmap bitmap);
    }

    public static void getBitmapByDocument(TLRPC.Document video, BackBitmap backBitmap) {
        if (video == null) { return; }

        // File names come from the document id: id 42 uses "42_cover.mp4" in directory 2 and
        // "42_0.jpg" in directory 0.
        Utilities.stageQueue.postRunnable(() -> {
            long id = video.id;
            File fileCache = FileLoader.getDirectory(2);
            File fileImages = FileLoader.getDirectory(0);
            File cacheCover = new File(fileCache, id + "_cover.mp4");
            File coverImages = new File(fileImages, id + "_0.jpg");
            // The saved JPEG acts as the disk cache, so the download happens only while it is
            // missing.
            if (!coverImages.exists()) {
                OSSPartUtil.getInstance().downloadCover(bytes -> {
                    try {
                        FileUtils.createOrExistsFile(cacheCover);
                        FileChannel channelOut = new FileOutputStream(cacheCover).getChannel();
                        channelOut.write(ByteBuffer.wrap(bytes));
                        channelOut.close();

                        Bitmap b = null;
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        try {
                            media.setDataSource(cacheCover.getAbsolutePath());
                            // getFrameAtTime takes microseconds, so 100 picks the frame at or near
                            // the very start of the clip.
                            b = media.getFrameAtTime(100);
                            ImageUtils.save(b, coverImages, Bitmap.CompressFormat.JPEG, 90, false);
                            // The flag is true for a freshly produced cover and false when a cover
                            // is reused further down.
                            video.thumbs = (ArrayList) OSSPartUtil.generatePhotoSizes(coverImages, id, true);
                            coverMap.put(coverImages.getAbsolutePath(), b);
                        } catch (IllegalArgumentException ex) {
                            ex.printStackTrace();
                        } finally {
                            media.release();
                        }

                        // The lambda needs an effectively final copy of b.
                        Bitmap finalB = b;
                        AndroidUtilities.runOnUIThread(() -> backBitmap.back(finalB));
                    } catch (Exception e) {
                        // Any other failure, such as an I/O error while writing the clip, is only
                        // logged, and the callback is never called.
                        FileLog.e("##oss##" + " " + e);
                    }
                }, id, 0L, 0, null);
            } else {
                video.thumbs = (ArrayList) OSSPartUtil.generatePhotoSizes(coverImages, id, false);
                Bitmap bitmap = getLocalVideoBitmap(coverImages.getAbsolutePath());
                AndroidUtilities.runOnUIThread(() -> backBitmap.back(bitmap));
            }
        });
    }

    /**
     * 保存图片到系统图库
     */
    public static String saveImageToGallery(Context context, Bitmap bmp) {
        // Always saves as PNG into the album directory.
        return saveImageDir(context, bmp, ConstPath.ALBUM_PATH, true);
    }

    /**
     * 保存图片目录
     */
    public static String saveImageDir(Context context, Bitmap bmp, String dir, boolean isPng) {
        File appDir = new File(dir);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // The name is the current time in milliseconds, for example "12345.png", so two saves in
        // the same millisecond write the same file.
        String fileName = System.currentTimeMillis() + (isPng ? ".png" : ".jpeg");
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean compress = bmp.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // 通知图库更新
            Uri uri = Uri.fromFile(file);
            // The scan broadcast is sent even when compress reported failure.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            // The caller gets a path only when compression succeeded, and null on failure or
            // IOException.
            if (compress) {
                return file.getAbsolutePath();
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
