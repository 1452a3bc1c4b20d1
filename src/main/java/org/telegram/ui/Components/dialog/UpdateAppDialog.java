/*
 * Shows an app-update prompt built from a TL_help_appUpdate and carries out the update.
 * startUpdate takes one of three paths: a fixed web page when clientUserId is 0, an in-app APK
 * download and install when the update carries a TL_document, or opening update.url otherwise. The
 * constructor derives mFileName from the document. onCreate registers for three file-loader
 * notifications, and dismiss cancels the download and unregisters them. In between,
 * didReceivedNotification matches events against mFileName to drive the progress bar, launch the
 * installer or report failure. can_not_skip decides whether an outside touch, the back key or the
 * later button can close the dialog.
 */
package org.telegram.ui.Components.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.guoliao.im.R;

import org.telegram.base.SimpleDialog;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.browser.Browser;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.OKHttpUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.Components.BlockingUpdateView;
import org.telegram.ui.Components.MyProgressBar;

/**
 * description: 升级App Dialog
 * 函数名: 都是见名知意
 *
 */
public class UpdateAppDialog extends SimpleDialog implements NotificationCenter.NotificationCenterDelegate {

    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.update_app_tv_find_new_app)
    TextView mTvFindNewApp;
    @BindView(R.id.tv_update_content)
    TextView mTvUpdateContent;
    @BindView(R.id.tv_start_update)
    TextView mTvStartUpdate;
    @BindView(R.id.tv_later_update)
    TextView mTvLaterUpdate;
    @BindView(R.id.update_app_tv_update_content_title)
    TextView mTvUpdateContentTitle;
    @BindView(R.id.ll_progress)
    LinearLayout mLlProgress;
    @BindView(R.id.progressbar)
    MyProgressBar mProgressBar;
    @BindView(R.id.tv_current_version)
    TextView mTvCurVersion;

    /**
     * Update description passed to the constructor and read by most methods; the constructor
     * dereferences update.document, so a null update fails at construction.
     */
    private TLRPC.TL_help_appUpdate mUpdate;
    /**
     * Attach file name of the update document, compared with the location argument of loader
     * notifications; it stays null when the update has no TL_document, and every notification is
     * then ignored.
     */
    private String mFileName;

    @OnClick
    public void startUpdate() {
        // With a clientUserId of 0 the tap only opens the fixed download page in the browser, and
        // the dialog stays open.
        if (UserConfig.getInstance().clientUserId == 0) {
            Browser.openUrl(ActivityUtils.getTopActivity(), OKHttpUtil.local("https://203.0.113.10:8001/").toString());
        } else if (mUpdate.document instanceof TLRPC.TL_document) {
            // On API 26 and above without install permission, a prompt to open settings is shown
            // and the tap ends here, leaving the dialog unchanged so the user can tap again after
            // granting.
            if (!checkApkInstallPermissions(ActivityUtils.getTopActivity())) {
                return;
            }
            // When openApkInstall returns false, the APK is downloaded instead: both buttons hide,
            // the progress row shows and outside touches stop cancelling, and
            // didReceivedNotification finishes the job when the file arrives; a true result closes
            // the dialog at once.
            if (!BlockingUpdateView.openApkInstall(ActivityUtils.getTopActivity(), mUpdate.document)) {
                setCanceledOnTouch(false);
                mTvStartUpdate.setVisibility(View.GONE);
                mTvLaterUpdate.setVisibility(View.GONE);
                mLlProgress.setVisibility(View.VISIBLE);
                FileLoader.getInstance(UserConfig.selectedAccount).loadFile(mUpdate.document, "update", 1, 1);
            } else {
                dismiss();
            }
        } else if (mUpdate.url != null) {
            // Without a document, a non-null url is opened in the browser and the dialog closes;
            // with neither, the tap does nothing.
            Browser.openUrl(ActivityUtils.getTopActivity(), mUpdate.url);
            dismiss();
        }
    }

    @OnClick
    public void laterUpdate() {
        dismiss();
    }

    /**
     * 安卓8的适配，安装未经允许应用权限的限制
     *
     * @param context Activity
     * @return boolean
     */
    private boolean checkApkInstallPermissions(final Context context) {
        // Returns true below API 26 or when canRequestPackageInstalls is granted. A denied
        // permission shows an alert whose positive button opens the unknown-sources settings for
        // this package, and false is returned; any exception is logged, the failure warning is
        // shown, this dialog is dismissed and false is returned.
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                boolean b = ApplicationLoader.applicationContext.getPackageManager().canRequestPackageInstalls();
                if (!b) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(ResUtil.getS(R.string.ApkRestricted));
                    builder.setPositiveButton(ResUtil.getS(R.string.PermissionOpenSettings), (dialog, which) -> {
                        // A failure to start the settings screen is only logged.
                        try {
                            // 开启设置安装未知来源应用权限界面
                            context.startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + ApplicationLoader.applicationContext.getPackageName())));
                        } catch (Exception e) {
                            FileLog.e(e);
                        }
                    });
                    builder.setNegativeButton(ResUtil.getS(R.string.Cancel), null);
                    builder.show();
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            FileLog.e(e);
            showUpdateFailDialog();
            dismiss();
            return false;
        }
    }

    private void showUpdateFailDialog() {
        // The warning's confirm action opens the same fixed download page used when clientUserId
        // is 0, giving a fallback after a failed install or download.
        DialogUtil.showWarningDialog(ActivityUtils.getTopActivity(), ResUtil.getS(R.string.UpdateFail), () -> Browser.openUrl(ActivityUtils.getTopActivity(), OKHttpUtil.local("https://203.0.113.10:8001/").toString()));
    }

    public UpdateAppDialog(Context context, TLRPC.TL_help_appUpdate update) {
        super(context);
        this.mUpdate = update;
        // Only a TL_document yields a file name; any other document leaves mFileName null, so
        // notification matching is off.
        if (update.document instanceof TLRPC.TL_document) {
            this.mFileName = FileLoader.getAttachFileName(update.document);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for load completion, failure and progress; the matching removals are in
        // dismiss, which looks up the account instance the same way.
        NotificationCenter.getInstance(UserConfig.selectedAccount).addObserver(this, NotificationCenter.fileDidLoad);
        NotificationCenter.getInstance(UserConfig.selectedAccount).addObserver(this, NotificationCenter.fileDidFailToLoad);
        NotificationCenter.getInstance(UserConfig.selectedAccount).addObserver(this, NotificationCenter.FileLoadProgressChanged);
    }

    @Override
    public void dismiss() {
        // Closing also cancels any pending download of the update document, so leaving the dialog
        // aborts the transfer, and it stops notifications from reaching the hidden dialog.
        super.dismiss();
        if (mUpdate.document instanceof TLRPC.TL_document) {
            FileLoader.getInstance(UserConfig.selectedAccount).cancelLoadFile(mUpdate.document);
        }
        NotificationCenter.getInstance(UserConfig.selectedAccount).removeObserver(this, NotificationCenter.fileDidLoad);
        NotificationCenter.getInstance(UserConfig.selectedAccount).removeObserver(this, NotificationCenter.fileDidFailToLoad);
        NotificationCenter.getInstance(UserConfig.selectedAccount).removeObserver(this, NotificationCenter.FileLoadProgressChanged);
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        setShowGravity(Gravity.CENTER_HORIZONTAL);
        // A mandatory update (can_not_skip) cannot be closed by an outside touch and hides the
        // later button; onBackPressed also ignores back for it.
        setCanceledOnTouch(!mUpdate.can_not_skip);
        mTvVersion.setText(mUpdate.version);
        mTvLaterUpdate.setVisibility(mUpdate.can_not_skip ? View.GONE : View.VISIBLE);
        mTvFindNewApp.setText(LocaleController.getString("FindNewApp", R.string.FindNewApp));
        mTvUpdateContent.setText(mUpdate.text);
        mTvUpdateContentTitle.setText(LocaleController.getString("UpdateContent", R.string.UpdateContent));
        mTvLaterUpdate.setText(LocaleController.getString("LaterUpdate", R.string.LaterUpdate));
        mTvStartUpdate.setText(LocaleController.getString("StartUpdate", R.string.StartUpdate));
        mLlProgress.setVisibility(View.GONE);
        // Shows the installed version name beside the offered version.
        mTvCurVersion.setText(ResUtil.getS(R.string.CurrentVersion, AppUtils.getAppVersionName()));
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed for mandatory updates, so the dialog stays until an update path or a
        // failure dismisses it.
        if (!mUpdate.can_not_skip) {
            super.onBackPressed();
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.fileDidLoad) {
            String location = (String) args[0];
            // Only events whose location equals mFileName belong to this update; downloads of
            // other files are ignored.
            if (mFileName != null && mFileName.equals(location)) {
                // The finished APK goes to the installer and the dialog closes, which also
                // unregisters the observers.
                BlockingUpdateView.openApkInstall(ActivityUtils.getTopActivity(), mUpdate.document);
                dismiss();
            }
        } else if (id == NotificationCenter.fileDidFailToLoad) {
            String location = (String) args[0];
            if (mFileName != null && mFileName.equals(location)) {
                // Buttons are restored before the failure warning, then the dialog closes and the
                // user continues from that warning.
                mTvStartUpdate.setVisibility(View.VISIBLE);
                mTvLaterUpdate.setVisibility(mUpdate.can_not_skip ? View.GONE : View.VISIBLE);
                showUpdateFailDialog();
                dismiss();
            }
        } else if (id == NotificationCenter.FileLoadProgressChanged) {
            String location = (String) args[0];
            if (mFileName != null && mFileName.equals(location)) {
                // args[1] and args[2] arrive as Long loaded and total byte counts.
                Long loadedSize = (Long) args[1];
                Long totalSize = (Long) args[2];
                // Percent from the byte ratio, truncated: 512 of 2048 bytes gives 0.25 * 100 = 25.
                int progress = (int) (((float) loadedSize / totalSize) * 100);
                // The animated setProgress overload exists only from API 24.
                if (Build.VERSION.SDK_INT >= 24) {
                    mProgressBar.setProgress(progress, true);
                } else {
                    mProgressBar.setProgress(progress);
                }
                mProgressBar.setProgressText(progress);
            }
        }
    }

    @Override
    protected int getLayoutById() {
        return R.layout.dialog_update_app;
    }

}
