/*
 * Keeps one controller per account, made on first use. It answers whether a message's media may
 * load by itself and which video quality the account's settings allow; both read the app's current
 * state on each call rather than caching it.
 */
package org.telegram.messenger;

import android.content.Context;
import android.content.SharedPreferences;

import org.telegram.tgnet.TLRPC;

/**
 * Auto-download rules of an account: photos always, other media only on Wi-Fi and up to a size
 * limit; and the highest video quality to send, in percent of the original.
 */
public class DownloadController extends BaseController {
    /**
     * 10 MB, that is 10485760 bytes, compared against the document size.
     */
    private static final long MAX_AUTO_DOWNLOAD_SIZE = 10 * 1024 * 1024;

    private static final DownloadController[] Instance = new DownloadController[UserConfig.MAX_ACCOUNT_COUNT];

    public static DownloadController getInstance() {
        return getInstance(UserConfig.selectedAccount);
    }

    public static DownloadController getInstance(int num) {
        DownloadController localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (DownloadController.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new DownloadController(num);
                }
            }
        }
        return localInstance;
    }

    private DownloadController(int instance) {
        super(instance);
    }

    private SharedPreferences preferences() {
        return ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Context.MODE_PRIVATE);
    }

    /** Photos always; other media on Wi-Fi only and up to 10 MB. */
    public boolean canDownloadMedia(MessageObject messageObject) {
        if (messageObject == null || messageObject.messageOwner == null) {
            return false;
        }
        if (MessageObject.getMedia(messageObject.messageOwner) instanceof TLRPC.TL_messageMediaPhoto) {
            return true;
        }
        // Any non-photo media, including media without a document, is refused off Wi-Fi.
        if (ApplicationLoader.getCurrentNetworkType() != StatsController.TYPE_WIFI) {
            return false;
        }
        TLRPC.Document document = messageObject.getDocument();
        // On Wi-Fi, media without a document passes; a 12 MB video fails and a 3 MB file passes.
        return document == null || document.size <= MAX_AUTO_DOWNLOAD_SIZE;
    }

    /** 1 to 100; 100 sends videos at their own quality. */
    public int getMaxVideoBitrate() {
        // Stored per account in the shared mainconfig preferences, e.g. key maxVideoBitrate0 for
        // account 0; an unset key gives 100.
        return preferences().getInt("maxVideoBitrate" + currentAccount, 100);
    }
}
