/*
 * Measures and shows how much storage the app uses, and lets the user free it. On open, a job on
 * the global background queue measures the database and seven media categories one after another,
 * bumps a progress counter on the UI thread after each step, then reads device capacity through
 * StatFs and fills the size texts and a two-level progress bar. From this screen the user can
 * delete chosen media folders through a bottom sheet with a diagram, purge message tables and
 * vacuum the database, or delete every dialog except one. The size fields are written on
 * background queues and read by UI-thread runnables, and clearViewData links the sheet's
 * selections to the folder cleanup by index.
 */
package org.telegram.ui.mvp.setting.activity;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import java.io.File;
import java.util.ArrayList;

import org.telegram.SQLite.SQLiteCursor;
import org.telegram.SQLite.SQLiteDatabase;
import org.telegram.base.SimpleActivity;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.DialogObject;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.ImageLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MediaDataController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.SharedConfig;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.Utilities;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.BottomSheet;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Cells.CheckBoxCell;
import org.telegram.ui.Components.AlertsCreator;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.Components.dialog.KeepMediaDialog;
import org.telegram.ui.StorageDiagramView;

/**
 * Registers as a notification delegate so it can count the dialog deletions started by
 * clearChatRecords as they finish.
 */
public class StorageUsageActivity extends SimpleActivity implements NotificationCenter.NotificationCenterDelegate{

    @BindView(R.id.fl_calculating)
    FrameLayout mFlCalculating;
    @BindView(R.id.tv_calculating)
    TextView mTvCalculating;
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_used_space)
    TextView mTvUsedSpace;
    @BindView(R.id.tv_cache_size)
    TextView mTvCacheSize;
    @BindView(R.id.tv_database_size)
    TextView mTvDataBaseSize;
    @BindView(R.id.siv_keep_media)
    SimpleItemView mSivKeepMedia;


    /**
     * Device capacity and free space in bytes, filled from StatFs at the end of the measurement;
     * -1 means not measured yet.
     */
    private long mTotalDeviceSize = -1;
    private long mTotalDeviceFreeSize = -1;

    /**
     * Sum of the database size and all seven category sizes; cleanupFolders and clearDatabase
     * adjust it without re-measuring the folders.
     */
    private long mTotalAppSize = -1;
    private long mDatabaseSize = -1;
    /**
     * Each category size starts at -1, so before the measurement the seven add up to -7 and
     * manageStorage refuses to open.
     */
    private long mPhotoSize = -1;
    private long mVideoSize = -1;
    private long mDocumentsSize = -1;
    private long mMusicSize = -1;
    private long mAudioSize = -1;
    private long mStickersSize = -1;
    private long mCacheSize = -1;

    /**
     * Equals the number of setCalculatingText calls in calculateStorageSize, so the tenth call
     * shows 100% and hides the overlay; after the third call the text shows 3 * 100 / 10 = 30%.
     */
    private int mTotalCalculateCount = 10;
    private int mCalculateIdx = 0;


    /**
     * Slots by index: 0 photos, 1 video, 2 documents, 3 music, 4 audio, 5 animated stickers, 6
     * cache; a slot is null when that category had no bytes when the sheet was built.
     */
    private StorageDiagramView.ClearViewData[] clearViewData = new StorageDiagramView.ClearViewData[7];


    /**
     * Kept in a field so onFragmentDestroy can cancel the same instance that initViewAndData
     * posted.
     */
    private Runnable mStorageSizeRunnable = new Runnable() {
        @Override
        public void run() {
            calculateStorageSize();
        }
    };
    private AlertDialog progressClearDialog;
    /**
     * Count of dialog deletions still awaiting a needReloadRecentDialogsSearch notification; the
     * progress dialog closes when it drops to zero.
     */
    private int allClearChatNum = -1;

    public static StorageUsageActivity instance() {
        return new StorageUsageActivity();
    }

    @Override
    public boolean onFragmentCreate() {
        // The observer is needed so didReceivedNotification can count down finished chat
        // deletions.
        getNotificationCenter().addObserver(this, NotificationCenter.needReloadRecentDialogsSearch);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.needReloadRecentDialogsSearch);
        // Removes the measurement if it is still queued, so it does not run for a screen that is
        // gone.
        Utilities.globalQueue.cancelRunnable(mStorageSizeRunnable);
        super.onFragmentDestroy();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.StorageUsage));
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));

        // Walking the media folders can be slow, so it runs on the global queue rather than the UI
        // thread.
        Utilities.globalQueue.postRunnable(mStorageSizeRunnable);

        // Shows the current keep-media period as the tip of its item view.
        updateKeepMedia();
    }

    @OnClick
    public void showKeepMediaDialog() {
        // The delegate refreshes this screen's tip after the user picks a new period in the
        // dialog.
        KeepMediaDialog dialog = new KeepMediaDialog(mContext);
        dialog.setDelegate(new KeepMediaDialog.delegate() {
            @Override
            public void updateKeepMedia() {
                StorageUsageActivity.this.updateKeepMedia();
            }
        });
        dialog.show();
    }

    @OnClick
    public void manageStorage() {
        // Bails out until real sizes exist or when every category is empty: with all fields still
        // at -1 the sum is -7, which is not positive.
        if (mPhotoSize + mVideoSize + mDocumentsSize + mMusicSize + mAudioSize + mStickersSize +mCacheSize <= 0 || getParentActivity()==null)
            return;

        // Swipe-to-dismiss is turned off, so the sheet closes through other means, such as the
        // clear button.
        BottomSheet alertDialog = new BottomSheet(getParentActivity(),false){
            @Override
            protected boolean canDismissWithSwipe() {
                return false;
            }
        };
        alertDialog.setAllowNestedScroll(true);
        alertDialog.setApplyBottomPadding(false);

        LinearLayout linearLayout = new LinearLayout(getParentActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        StorageDiagramView storageDiagramView = new StorageDiagramView(mContext);
        linearLayout.addView(storageDiagramView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL,0,16,0,16));


        CheckBoxCell cell = null;
        // Builds one checkbox row per category with a positive size; empty categories get a null
        // slot, which the diagram and cleanupFolders both skip. The same theme key colours the
        // diagram segment and the checkbox.
        for (int a = 0; a < 7; a++) {
            long currentSize = 0;
            String currentType = null;
            String key = null;

            if (a == 0) {
                currentSize = mPhotoSize;
                currentType = LocaleController.getString("LocalPhotoCache", R.string.LocalPhotoCache);
                key = "statisticChartLine_blue";
            } else if (a == 1) {
                currentSize = mVideoSize;
                currentType = LocaleController.getString("LocalVideoCache", R.string.LocalVideoCache);
                key = "statisticChartLine_golden";
            } else if (a == 2) {
                currentSize = mDocumentsSize;
                currentType = LocaleController.getString("LocalDocumentCache", R.string.LocalDocumentCache);
                key = "statisticChartLine_green";
            } else if (a == 3) {
                currentSize = mMusicSize;
                currentType = LocaleController.getString("LocalMusicCache", R.string.LocalMusicCache);
                key = "statisticChartLine_indigo";
            }else if (a == 4) {
                currentSize = mAudioSize;
                currentType = LocaleController.getString("LocalAudioCache", R.string.LocalAudioCache);
                key = "statisticChartLine_red";
            }else if (a == 5) {
                currentSize = mStickersSize;
                currentType = LocaleController.getString("AnimatedStickers", R.string.AnimatedStickers);
                key = "statisticChartLine_lightgreen";
            }else if (a == 6) {
                currentSize = mCacheSize;
                currentType = LocaleController.getString("LocalCache", R.string.LocalCache);
                key =  "statisticChartLine_lightblue";
            }
            if (currentSize > 0) {
                clearViewData[a] = new StorageDiagramView.ClearViewData(storageDiagramView);
                clearViewData[a].size = currentSize;
                clearViewData[a].color = key;

                cell = new CheckBoxCell(getParentActivity(), 4, 21);
                cell.setTag(a);
                cell.setBackgroundDrawable(Theme.getSelectorDrawable(false));
                linearLayout.addView(cell, LayoutHelper.createLinear(-1, 50));
                cell.setText(currentType, AndroidUtilities.formatFileSize(currentSize), true, true);
                cell.setTextColor(Theme.getColor("dialogTextBlack"));
                cell.setCheckBoxColor(key, "windowBackgroundWhiteGrayIcon", "checkboxCheck");
                // Counts how many categories are currently marked for clearing, so the tapped one
                // can be refused if it is the only selected category left.
                cell.setOnClickListener(v -> {
                    int count = 0;
                    for (int a1 = 0; a1 < this.clearViewData.length; a1++) {
                        if (this.clearViewData[a1] == null) {
                            continue;
                        }
                        if (this.clearViewData[a1].clear) {
                            count++;
                        }
                    }
                    CheckBoxCell cell1 = (CheckBoxCell) v;
                    int num = (Integer) cell1.getTag();
                    // at least one category must stay selected
                    if (count == 1 && this.clearViewData[num].clear) {
                        AndroidUtilities.shakeView(cell1.getCheckBoxView(), 2, 0);
                        return;
                    }
                    // setClear updates the shared ClearViewData, which cleanupFolders later reads
                    // to decide what to delete.
                    this.clearViewData[num].setClear(!this.clearViewData[num].clear);
                    cell1.setChecked(this.clearViewData[num].clear, true);
                });
            }else {
                clearViewData[a] = null;
            }
        }
        // The last row added drops its divider because the clear button follows directly below it.
        if (cell != null) {
            cell.setNeedDivider(false);
        }
        // The diagram reads the same array, so its segments follow the rows' check state.
        storageDiagramView.setData(clearViewData);

        BottomSheet.BottomSheetCell buttonCell = new BottomSheet.BottomSheetCell(getParentActivity(), 2);
        buttonCell.setTextAndIcon(LocaleController.getString("ClearMediaCache", R.string.ClearMediaCache), 0);
        // Closes the sheet shown through showDialog before deleting; a failure while dismissing is
        // only logged so the cleanup still runs.
        buttonCell.getTextView().setOnClickListener(v -> {
            try {
                if (visibleDialog != null) {
                    visibleDialog.dismiss();
                }
            } catch (Exception e) {
                FileLog.e(e);
            }
            cleanupFolders();
        });
        linearLayout.addView(buttonCell, LayoutHelper.createLinear(-1, 50));

        NestedScrollView scrollView = new NestedScrollView(mContext);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.addView(linearLayout);
        alertDialog.setCustomView(scrollView);
        showDialog(alertDialog);
    }

    /**
     * Deletes every selected category folder on the global queue. The progress dialog appears only
     * if the work takes over 500 ms. For each category it adds the recorded size to oldSpace and
     * zeroes the field, so the totals reflect the deletion without another directory walk.
     * Example: photos 30 MB and video 20 MB selected gives oldSpace 50 MB, the total shrinks by 50
     * MB and the toast reports 50 MB.
     */
    private void cleanupFolders() {
        AlertDialog progressDialog = new AlertDialog(getParentActivity(), 3);
        progressDialog.setCanCacnel(false);
        progressDialog.showDelayed(500);

        Utilities.globalQueue.postRunnable(() -> {
            long oldSpace = 0;

            int imageCleared = 0;
            for (int a = 0; a < clearViewData.length; a++) {
                if (clearViewData[a] != null && clearViewData[a].clear) {

                    // Documents and music share the document directory; this type value (1 for
                    // documents, 2 for music) is passed to clearDir, matching the values used when
                    // they were measured.
                    int documentsMusicType = 0;
                    int clearMediaType = -1;

                    if (a == 0) {
                        clearMediaType = FileLoader.MEDIA_DIR_IMAGE;
                        // Clearing photos, stickers or cache also empties the in-memory image
                        // cache afterwards, so images already held in memory are released too.
                        imageCleared = 1;
                        oldSpace += mPhotoSize;
                        mPhotoSize = 0;
                    } else if (a == 1) {
                        clearMediaType = FileLoader.MEDIA_DIR_VIDEO;
                        oldSpace += mVideoSize;
                        mVideoSize = 0;
                    } else if (a == 2) {
                        clearMediaType = FileLoader.MEDIA_DIR_DOCUMENT;
                        documentsMusicType = 1;
                        oldSpace += mDocumentsSize;
                        mDocumentsSize = 0;
                    } else if (a == 3) {
                        clearMediaType = FileLoader.MEDIA_DIR_DOCUMENT;
                        documentsMusicType = 2;
                        oldSpace += mMusicSize;
                        mMusicSize = 0;
                    } else if (a == 4) {
                        clearMediaType = FileLoader.MEDIA_DIR_AUDIO;
                        oldSpace += mAudioSize;
                        mAudioSize = 0;
                    }else if (a == 5) {
                        clearMediaType = 100;
                        imageCleared = 1;
                        oldSpace += mStickersSize;
                        mStickersSize = 0;
                    }else if (a == 6) {
                        clearMediaType = FileLoader.MEDIA_DIR_CACHE;
                        imageCleared = 1;
                        oldSpace += mCacheSize;
                        mCacheSize = 0;
                    }

                    if (clearMediaType != -1) {
                        File dir;
                        // 100 stands for the animated sticker cache inside the cache directory
                        if (clearMediaType == 100) {
                            dir = new File(FileLoader.checkDirectory(FileLoader.MEDIA_DIR_CACHE), "acache");
                        } else {
                            dir = FileLoader.checkDirectory(clearMediaType);
                        }
                        // checkDirectory can yield null, in which case that category is skipped
                        // but its size has already been counted as freed.
                        if (dir != null) {
                            Utilities.clearDir(dir.getAbsolutePath(), documentsMusicType, Long.MAX_VALUE, false);
                        }
                    }
                }
            }
            // Subtracts the recorded sizes rather than re-measuring, so the used-space text is
            // only as exact as the last measurement.
            mTotalAppSize -= oldSpace;
            if (imageCleared != 0) {
                ImageLoader.getInstance().clearMemory();
            }

            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                FileLog.e(e);
            }
            // updateStorageSize moves its view updates onto the UI thread itself, so calling it
            // from this background job is allowed.
            updateStorageSize();

            MyToastUtil.showShort(ResUtil.getS(R.string.CacheWasCleared, AndroidUtilities.formatFileSize(oldSpace)));
        });
    }

    /**
     * After the warning is confirmed, purges message data for most dialogs on the storage queue,
     * then compacts the file, and finally re-reads the database size on the UI thread.
     */
    @OnClick
    public void clearDatabase() {
        DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.LocalDatabaseInfo1), ResUtil.getS(R.string.Confirm), -2213318, new DialogUtil.OnSubmitClickListener() {
            @Override
            public void onSubmit() {
                if (getParentActivity() == null) {
                    return;
                }
                // The progress dialog is shown only if the work lasts more than 500 ms and is
                // closed by the runnable posted from the finally block.
                AlertDialog progressDialog = new AlertDialog(getParentActivity(), 3);
                progressDialog.setCanCacnel(false);
                progressDialog.showDelayed(500);

                Runnable runnable = () -> {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        FileLog.e(e);
                    }
                    // Only the database is measured again; the media sizes keep their earlier
                    // values in the new total.
                    mDatabaseSize = MessagesStorage.getInstance(currentAccount).getDatabaseSize();

                    long newTotalSize = mDatabaseSize + mCacheSize + mVideoSize + mAudioSize + mPhotoSize + mDocumentsSize + mMusicSize + mStickersSize;


                    mTotalAppSize = newTotalSize;

                    updateStorageSize();
                };

                MessagesStorage.getInstance(currentAccount).getStorageQueue().postRunnable(() -> {
                    try {
                        SQLiteDatabase database = MessagesStorage.getInstance(currentAccount).getDatabase();

                        ArrayList<Long> dialogsToCleanup = new ArrayList<>();
                        // Collects dialog ids first and closes the cursor before any deletes
                        // start.
                        SQLiteCursor cursor = database.queryFinalized("SELECT did FROM dialogs WHERE 1");
                        while (cursor.next()) {
                            long did = cursor.longValue(0);
                            // The 64-bit id is split into its low and high 32-bit halves. Example:
                            // id 12345 has low 12345 and high 0 and is cleaned; an id of (1 << 32)
                            // | 5 has high half 1 and is kept; any id whose low half is 0 is kept
                            // too.
                            int lower_id = (int) did;
                            int high_id = (int) (did >> 32);
                            if (lower_id != 0 && high_id != 1) {
                                dialogsToCleanup.add(did);
                            }
                        }
                        cursor.dispose();

                        // All deletes run in one transaction, so they are committed together at
                        // the end.
                        database.beginTransaction();
                        for (int a = 0; a < dialogsToCleanup.size(); a++) {
                            long did = dialogsToCleanup.get(a);
                            database.executeFast("DELETE FROM messages WHERE uid = " + did).stepThis().dispose();
                            database.executeFast("DELETE FROM messages_holes WHERE uid = " + did).stepThis().dispose();
                            database.executeFast("DELETE FROM bot_keyboard WHERE uid = " + did).stepThis().dispose();
                            database.executeFast("DELETE FROM media_counts_v2 WHERE uid = " + did).stepThis().dispose();
                            database.executeFast("DELETE FROM media_v2 WHERE uid = " + did).stepThis().dispose();
                            database.executeFast("DELETE FROM media_holes_v2 WHERE uid = " + did).stepThis().dispose();
                            // Also drops the cached bot keyboard for the dialog, keeping the
                            // in-memory state in step with the deleted rows.
                            MediaDataController.getInstance(currentAccount).clearBotKeyboard(did, null);
                        }
                        database.commitTransaction();

                        // VACUUM rebuilds the file so deleted pages are returned to the file
                        // system; a journal size limit of 0 keeps the leftover journal at zero
                        // bytes, and -1 then removes the limit again.
                        database.executeFast("PRAGMA journal_size_limit = 0").stepThis().dispose();
                        database.executeFast("VACUUM").stepThis().dispose();
                        database.executeFast("PRAGMA journal_size_limit = -1").stepThis().dispose();
                    } catch (Exception e) {
                        FileLog.e(e);
                    } finally {
                        // Runs in finally so the progress dialog is closed and the sizes refreshed
                        // even when a query throws.
                        AndroidUtilities.runOnUIThread(runnable);
                    }
                });
            }
        });
    }

    /**
     * Deletes every dialog except the one whose low 32 bits equal the user's own id. Group chats
     * are deleted in mode 1 with false; other dialogs in mode 0 with the flag chosen in the alert.
     * allClearChatNum counts the deletions started, and the progress dialog closes when the
     * notifications bring it back to zero or, failing that, after ten seconds.
     */
    @OnClick
    public void clearChatRecords() {
        AlertsCreator.createClearAllDialogsAlert(this, param -> {
            ArrayList<TLRPC.Dialog> dialogs = MessagesController.getInstance(UserConfig.selectedAccount).getAllDialogs();
            int userId = UserConfig.getInstance(currentAccount).clientUserId;

            progressClearDialog = new AlertDialog(getParentActivity(), 3);
            progressClearDialog.setCanCacnel(false);
            progressClearDialog.showDelayed(500);

            // Reset before the loop so the count matches only the deletions started by this call.
            allClearChatNum = 0;
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                TLRPC.Dialog dialog = dialogs.get(i);
                if ((int) dialog.id != userId) {
                    allClearChatNum++;
                    if (DialogObject.isChat(dialog.id)) {
                        getMessagesController().deleteDialog(dialog.id, 1, false);
                    } else {
                        getMessagesController().deleteDialog(dialog.id, 0, param);
                    }
                }
            }


            // Fallback: closes the progress dialog after 10,000 ms even if not every notification
            // arrived.
            AndroidUtilities.runOnUIThread(() -> {
                if (progressClearDialog!=null) {
                    try {
                        progressClearDialog.dismiss();
                    }catch (Exception e){}
                }
            },10000);
        });
    }

    /**
     * Maps SharedConfig.keepMedia to a label: 0 one week, 1 one month, 2 forever, 3 three days;
     * any other value leaves the tip empty.
     */
    private void updateKeepMedia() {
        String keepMedia = "";
        if (SharedConfig.keepMedia == 0) {
            keepMedia = ResUtil.getS(R.string.OneWeek);
        } else if (SharedConfig.keepMedia == 1) {
            keepMedia = ResUtil.getS(R.string.OneMonth);
        } else if (SharedConfig.keepMedia == 2) {
            keepMedia = ResUtil.getS(R.string.KeepMediaForever);
        } else if (SharedConfig.keepMedia == 3) {
            keepMedia = ResUtil.getS(R.string.ThreeDays);
        }

        mSivKeepMedia.setTip(keepMedia);
    }

    /**
     * Returns 0 for a null path or for a path that is neither a directory nor a file, the length
     * for a single file, and for a directory the getDirSize total filtered by documentsMusicType.
     */
    private long getDirectorySize(File dir, int documentsMusicType) {
        if (dir == null)
            return 0;

        long size = 0;
        if (dir.isDirectory()) {
            size = Utilities.getDirSize(dir.getAbsolutePath(), documentsMusicType, false);
        } else if (dir.isFile()) {
            size = 0 + dir.length();
        }
        return size;
    }

    /**
     * Runs on the global queue. Measures the database, then each folder, calling
     * setCalculatingText after every step so the overlay advances 10% at a time. Documents and
     * music walk the same directory with types 1 and 2. It ends by reading capacity and free space
     * of the data partition, where the byte counts are blocks times block size computed in long.
     */
    private void calculateStorageSize() {
        mDatabaseSize = getMessagesStorage().getDatabaseSize();
        setCalculatingText();
        mCacheSize = getDirectorySize(FileLoader.checkDirectory(FileLoader.MEDIA_DIR_CACHE), 0);
        setCalculatingText();
        mPhotoSize = getDirectorySize(FileLoader.checkDirectory(FileLoader.MEDIA_DIR_IMAGE), 0);
        setCalculatingText();
        mVideoSize = getDirectorySize(FileLoader.checkDirectory(FileLoader.MEDIA_DIR_VIDEO), 0);
        setCalculatingText();
        mDocumentsSize = getDirectorySize(FileLoader.checkDirectory(FileLoader.MEDIA_DIR_DOCUMENT), 1);
        setCalculatingText();
        mMusicSize = getDirectorySize(FileLoader.checkDirectory(FileLoader.MEDIA_DIR_DOCUMENT), 2);
        setCalculatingText();
        mStickersSize = getDirectorySize(new File(FileLoader.checkDirectory(FileLoader.MEDIA_DIR_CACHE), "acache"), 0);
        setCalculatingText();
        mAudioSize = getDirectorySize(FileLoader.checkDirectory(FileLoader.MEDIA_DIR_AUDIO), 0);
        setCalculatingText();

        mTotalAppSize = mDatabaseSize + mCacheSize + mVideoSize + mAudioSize + mPhotoSize + mDocumentsSize + mMusicSize + mStickersSize;
        setCalculatingText();

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long availableBlocks;
        long totalBlocks;
        // API 18 and above have long-returning StatFs getters; older releases only have the int
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
            totalBlocks = stat.getBlockCountLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
            totalBlocks = stat.getBlockCount();
        }

        mTotalDeviceSize = totalBlocks * blockSize;
        mTotalDeviceFreeSize = availableBlocks * blockSize;

        setCalculatingText();
        // Posts the final texts and bar values to the UI thread once every field has been set.
        updateStorageSize();
    }

    private void updateStorageSize() {
        AndroidUtilities.runOnUIThread(() -> {

            mTvUsedSpace.setText(AndroidUtilities.formatFileSize(mTotalAppSize));
            // The cache text is everything except the database, i.e. the seven categories
            // combined.
            mTvCacheSize.setText(AndroidUtilities.formatFileSize(mTotalAppSize - mDatabaseSize));
            mTvDataBaseSize.setText(AndroidUtilities.formatFileSize(mDatabaseSize));

            // Primary progress is the app's share of the device and secondary is the device's used
            // share. Example: app 500 MB, device 50,000 MB, free 20,000 MB gives 500 * 100 /
            // 50,000 = 1 and 100 - 40 = 60.
            int progressPercent = (int) (mTotalAppSize * 100 / mTotalDeviceSize);
            int secondaryProgressPercent = 100 - (int) (mTotalDeviceFreeSize * 100 / mTotalDeviceSize);

            mProgressBar.setProgress(progressPercent);
            mProgressBar.setSecondaryProgress(secondaryProgressPercent);
        });
    }

    /**
     * The increment happens inside the UI-thread runnable, so the ten posted steps update the
     * counter one at a time in posting order.
     */
    private void setCalculatingText() {
        AndroidUtilities.runOnUIThread(() -> {
            int calculatePercent = (++mCalculateIdx) * 100 / mTotalCalculateCount;

            mTvCalculating.setText(ResUtil.getS(R.string.CalculatingStorageSpaceTip, calculatePercent));

            if (mCalculateIdx == mTotalCalculateCount) {
                mFlCalculating.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected int getLayoutById() {
        // Layout whose views ButterKnife binds to the annotated fields above.
        return R.layout.activity_storage_usage;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Each needReloadRecentDialogsSearch notification is counted as one finished deletion from
        // clearChatRecords.
        if (id == NotificationCenter.needReloadRecentDialogsSearch) {

            allClearChatNum--;
            // Only the exact step to zero closes the dialog; notifications arriving after that
            // push the counter below zero and close nothing.
            if (allClearChatNum==0) {
                if (progressClearDialog != null) {
                    try {
                        progressClearDialog.dismiss();
                    } catch (Exception e) {

                    }
                }
            }
        }
    }
}
