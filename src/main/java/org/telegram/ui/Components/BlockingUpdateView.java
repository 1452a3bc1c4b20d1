package org.telegram.ui.Components;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import org.telegram.messenger.FileLoader;
import org.telegram.messenger.FileLog;
import org.telegram.tgnet.TLRPC;

import java.io.File;

/** Update helpers. */
public class BlockingUpdateView {

    /**
     * Opens the system installer on the downloaded update package. False when the package is not
     * downloaded yet (or there is no activity to start from), so the caller downloads it first.
     */
    public static boolean openApkInstall(Activity activity, TLRPC.Document document) {
        if (activity == null || document == null) {
            return false;
        }
        File file = FileLoader.getPathToAttach(document, true);
        if (!file.exists()) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, 500);
            return true;
        } catch (Exception e) {
            FileLog.e(e);
            return false;
        }
    }
}
