/*
 * Shows a sticker document in an ImageView, picking the renderer from its MIME type. A file path
 * is derived from the MIME type. If the file is already on disk it is shown at once; otherwise a
 * FileLoader downloads it, and the same display logic runs on the UI thread when the load
 * finishes. Animated kinds (tgs and mp4) are shown only when the view is an RLottieImageView,
 * while webp and jpeg images are decoded into a bitmap on any ImageView.
 */
package org.telegram.myUtil;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;

import java.io.File;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.SharedConfig;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.AnimatedFileDrawable;
import org.telegram.ui.Components.RLottieDrawable;
import org.telegram.ui.Components.RLottieImageView;

public class StickerUtil {
    public static void loadSticker(TLRPC.Document sticker, ImageView imageView) {
        // The animation size defaults to 50dp, converted to pixels.
        loadSticker(sticker, imageView, SizeUtils.dp2px(50));
    }

    public static void loadSticker(TLRPC.Document sticker, ImageView imageView, int wh) {
        if (imageView == null) {
            return;
        }
        // FIT_CENTER keeps the sticker's aspect ratio inside the view.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        File f = null;
        // Each known MIME type maps to the extension of its stored file. Any other type leaves f
        // null, and the method returns without showing anything.
        if ("application/x-tgsticker".equals(sticker.mime_type)) {
            f = FileLoader.getPathToAttach(sticker, "tgs", true);
        } else if ("image/webp".equals(sticker.mime_type)) {
            f = FileLoader.getPathToAttach(sticker, "webp", true);
        } else if ("image/jpeg".equals(sticker.mime_type)) {
            f = FileLoader.getPathToAttach(sticker, "jpg", true);
        } else if ("video/mp4".equals(sticker.mime_type)) {
            f = FileLoader.getPathToAttach(sticker, "mp4", true);
        }
        if (f == null) {
            return;
        }
        if (f.exists()) {
            if ("application/x-tgsticker".equals(sticker.mime_type)) {
                // Frame caching for the Lottie animation is enabled on every device class except
                // the high-performance one.
                boolean allowCache = SharedConfig.getDevicePerfomanceClass() != SharedConfig.PERFORMANCE_CLASS_HIGH;
                // The animation renders at wh by wh pixels, whatever the view's own size.
                RLottieDrawable drawable = new RLottieDrawable(f, wh, wh, allowCache, false);
                // For a plain ImageView the drawable is built but never attached, so tgs stickers
                // show nothing there; the mp4 branch behaves the same way.
                if (imageView instanceof RLottieImageView) {
                    RLottieImageView rImageView = (RLottieImageView) imageView;
                    rImageView.setAnimation(drawable);
                    rImageView.playAnimation();
                }
            } else if ("video/mp4".equals(sticker.mime_type)) {
                // The video drawable is created for the currently selected account and is given
                // the image view as its parent.
                AnimatedFileDrawable animatedFileDrawable = new AnimatedFileDrawable(f, true, 0, null, null, UserConfig.selectedAccount, false);
                animatedFileDrawable.setParentView(imageView);
                if (imageView instanceof RLottieImageView) {
                    RLottieImageView rImageView = (RLottieImageView) imageView;
                    rImageView.setAnimation(animatedFileDrawable);
                    rImageView.playAnimation();
                }
            } else if ("image/webp".equals(sticker.mime_type) || "image/jpeg".equals(sticker.mime_type)) {
                // Decoding runs on the calling thread and reads the whole file into a bitmap.
                imageView.setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
            }
        } else {
            // not cached yet: download it and show it once loaded
            FileLoader fileLoader = new FileLoader(UserConfig.selectedAccount);
            // Each call creates a new FileLoader bound to the selected account, and its delegate
            // receives the finished download.
            fileLoader.setDelegate(new FileLoader.FileLoaderDelegate() {
                @Override
                public void fileDidLoaded(final String location, final File finalFile, int mediaType) {
                    // View updates are posted to the UI thread, and the file's existence is
                    // checked again there before it is used.
                    AndroidUtilities.runOnUIThread(() -> {
                        if (finalFile.exists()) {
                            // This repeats the branching of the cached path; the sticker, the view
                            // and wh are captured from the enclosing call.
                            if ("application/x-tgsticker".equals(sticker.mime_type)) {
                                boolean allowCache = SharedConfig.getDevicePerfomanceClass() != SharedConfig.PERFORMANCE_CLASS_HIGH;
                                RLottieDrawable drawable = new RLottieDrawable(finalFile, wh, wh, allowCache, false);
                                if (imageView instanceof RLottieImageView) {
                                    RLottieImageView rImageView = (RLottieImageView) imageView;
                                    rImageView.setAnimation(drawable);
                                    rImageView.playAnimation();
                                }
                            } else if ("video/mp4".equals(sticker.mime_type)) {
                                AnimatedFileDrawable animatedFileDrawable = new AnimatedFileDrawable(finalFile, true, 0, null, null, UserConfig.selectedAccount, false);
                                animatedFileDrawable.setParentView(imageView);
                                if (imageView instanceof RLottieImageView) {
                                    RLottieImageView rImageView = (RLottieImageView) imageView;
                                    rImageView.setAnimation(animatedFileDrawable);
                                    rImageView.playAnimation();
                                }
                            } else if ("image/webp".equals(sticker.mime_type) || "image/jpeg".equals(sticker.mime_type)) {
                                imageView.setImageBitmap(BitmapFactory.decodeFile(finalFile.getAbsolutePath()));
                            }
                        }
                    });

                }
            });
            // Starts the download; the delegate above shows the sticker once the file has loaded.
            fileLoader.loadFile(sticker, null, 1, 1);
        }
    }
}
