/*
 * Uploads a local file in fixed-size parts through OSSPartUtil, reading the file in order on
 * Utilities.fileQueue and keeping a limited number of parts in flight. start launches the first
 * batch. Each successful completion posts back to the file queue, updates progress and calls
 * startUploadRequest for the next part, so reading and sending move forward as a chain. Resume
 * data is kept in the "uploadinfo" preferences under an MD5 of the path. Once the last part has
 * been read and nothing is in flight, the delegate receives a TL_inputFileBig; failure,
 * cancellation and network changes all go through cleanup.
 */
package org.telegram.messenger;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

import io.reactivex.Flowable;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

import org.telegram.myUtil.OSSPartUtil;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.NativeByteBuffer;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

public class FileUploadOperationOSSPartNew implements FileUploadOperation {

    private static String TAG = "##oss## ";
    private SharedPreferences preferences;
    private byte[] readBuffer;
    /**
     * Both network kinds start with four parallel requests.
     */
    private final static int initialRequestsCount = 4;
    private final static int initialRequestsSlowNetworkCount = 4;
    /**
     * Per-network limits are in kilobytes; chunk sizes below are also in kilobytes until
     * startUploadRequest multiplies them by 1024.
     */
    private final static int maxUploadingKBytes = 2048;
    private final static int maxUploadingSlowNetworkKBytes = 32;
    private final static int minUploadChunkSlowNetworkSize = 32;
    private final static int minUploadChunkSize = 128;
    private long uploadedBytesCount;
    private int uploadStartTime;
    /**
     * Bytes read from the file so far, which is also the file offset of the next part.
     */
    private long readBytesCount;
    private int totalPartsCount;
    private String fileKey;
    private int estimatedSize;
    private long availableSize;
    private long documentId;
    private int currentType;
    /**
     * Set when the final part has been read; the upload only finishes once this is true and no
     * requests are left in flight.
     */
    private boolean isLastPart;
    /**
     * Lowest part number not yet confirmed in order; cachedResults holds parts that completed
     * ahead of it, keyed by part number.
     */
    private int lastSavedPartNum;
    private SparseArray<UploadCachedResult> cachedResults;
    private boolean started;
    /**
     * Running OSS tasks keyed by request number, kept so cancelRequests can stop them.
     */
    private HashMap<Integer, OSSAsyncTask> requestTokens;
    private long currentFileId;
    private int currentPartNum,completeNum;
    /**
     * Parts sent but not yet answered; compared against maxRequestsCount before starting another
     * part.
     */
    private int currentUploadRequetsCount;
    /**
     * 0 new, 1 running, 2 cancelled, 3 finished, 4 failed; startUploadRequest does nothing outside
     * state 1.
     */
    private int state;
    private int saveInfoTimes;
    private String uploadingFilePath;
    private RandomAccessFile stream;
    private boolean slowNetwork;
    private long totalFileSize;
    private int requestNum;
    /**
     * Incremented on a network change so that completions from the abandoned round can recognise
     * themselves and be ignored.
     */
    private int operationGuid;
    private int maxRequestsCount;
    private int currentAccount;
    /**
     * Replaced on the first read; after that it holds the part size in bytes.
     */
    private int uploadChunkSize = 1024 * 64;
    private FileUploadOperation.FileUploadOperationDelegate delegate;
    /**
     * Part numbers, as strings, not yet confirmed; they are only used in the log message written
     * when the upload finishes.
     */
    private ArrayList<String> uploadCount = new ArrayList<>();
    /**
     * Nothing is opened here: the stream, chunk size and file id are set up on the first
     * startUploadRequest.
     */
    public FileUploadOperationOSSPartNew(int account, String location, boolean encrypted, int estimated, int type) {
        requestTokens = new HashMap<>();
        cachedResults = new SparseArray<>();
        currentAccount = account;
        uploadingFilePath = location;
        estimatedSize = estimated;
        currentType = type;
        completeNum = 0;

        state = 0;
    }

    @Override
    public long getTotalFileSize() {
        return totalFileSize;
    }


    @Override
    public void setDelegate(FileUploadOperation.FileUploadOperationDelegate fileUploadOperationDelegate) {
        delegate = fileUploadOperationDelegate;
    }

    @Override
    public void start() {
        // The state changes on the caller's thread, so a second call returns even before the
        // queued work has run.
        if (state != 0) {
            return;
        }
        state = 1;
        Utilities.fileQueue.postRunnable(() -> {
            // Preferences are loaded before any startUploadRequest, which reads them when it first
            // opens the file.
            preferences = ApplicationLoader.applicationContext.getSharedPreferences("uploadinfo", Activity.MODE_PRIVATE);
            slowNetwork = ApplicationLoader.isConnectionSlow();
            if (BuildVars.LOGS_ENABLED) {
                FileLog.d("start upload on slow network = " + slowNetwork);
            }
            int count = slowNetwork ? initialRequestsSlowNetworkCount : initialRequestsCount;
            for (int a = 0; a < count; a++) {
                startUploadRequest();
            }
        });
    }

    @Override
    public void onNetworkChanged(final boolean slow) {
        // Only a running upload reacts; when the speed class really changes, every in-flight part
        // is abandoned and the upload restarts from part 0.
        if (state != 1) {
            return;
        }
        Utilities.fileQueue.postRunnable(() -> {
            if (slowNetwork != slow) {
                slowNetwork = slow;
                if (BuildVars.LOGS_ENABLED) {
                    FileLog.d("network changed to slow = " + slowNetwork);
                }
                cancelRequests();
                requestTokens.clear();
                // cleanup closes the stream and erases the stored size, so the next
                // startUploadRequest reopens the file and, with no matching size, picks a new
                // random file id.
                cleanup();

                isLastPart = false;
                requestNum = 0;
                currentPartNum = 0;
                readBytesCount = 0;
                uploadedBytesCount = 0;
                saveInfoTimes = 0;
                currentUploadRequetsCount = 0;
                lastSavedPartNum = 0;
                cachedResults.clear();
                operationGuid++;

                int count = slowNetwork ? initialRequestsSlowNetworkCount : initialRequestsCount;
                for (int a = 0; a < count; a++) {
                    startUploadRequest();
                }
            }
        });
    }

    @Override
    public void cancel() {
        // A finished upload ignores cancel; in every other state the delegate is told of a
        // failure.
        if (state == 3) {
            return;
        }
        state = 2;
        // Task cancellation runs on the file queue, while the delegate call and cleanup run at
        // once on the caller's thread.
        Utilities.fileQueue.postRunnable(FileUploadOperationOSSPartNew.this::cancelRequests);
        delegate.didFailedUploadingFile(FileUploadOperationOSSPartNew.this);
        cleanup();
    }

    private void cleanup() {
        // Preferences may still be null if cancel comes before start's queued work has run.
        if (preferences == null) {
            preferences = ApplicationLoader.applicationContext.getSharedPreferences("uploadinfo", Activity.MODE_PRIVATE);
        }
        preferences.edit().remove(fileKey + "_time").remove(fileKey + "_size").remove(fileKey + "_uploaded").remove(fileKey + "_id").remove(fileKey + "_iv").remove(fileKey + "_documentId").remove(fileKey + "_key").remove(fileKey + "_ivc").commit();
        try {
            if (stream != null) {
                stream.close();
                stream = null;
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    @Override
    public void checkNewDataAvailable(final long newAvailableSize, final long finalSize) {
        Utilities.fileQueue.postRunnable(() -> {
            // The first time a final size arrives, the estimate is dropped and the part count is
            // recomputed from the real size.
            if (estimatedSize != 0 && finalSize != 0) {
                estimatedSize = 0;
                totalFileSize = finalSize;
                calcTotalPartsCount();

                if (started) {
                    storeFileUploadInfo();
                }
            }
            availableSize = finalSize > 0 ? finalSize : newAvailableSize;
            if (currentUploadRequetsCount < maxRequestsCount) {
                startUploadRequest();
            }
        });
    }

    /**
     * Needs preferences and fileKey to be set already. It drops the stored uploaded offset, so a
     * later resume cannot use an offset that belonged to a different file id.
     */
    private void storeFileUploadInfo() {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(fileKey + "_time", uploadStartTime);
            editor.putLong(fileKey + "_size", totalFileSize);
            editor.putLong(fileKey + "_id", currentFileId);
            editor.putLong(fileKey + "_documentId", documentId);
            editor.remove(fileKey + "_uploaded");
        editor.commit();
    }

    private void calcTotalPartsCount() {
        // Ceiling division: 300000 bytes in 131072-byte parts gives (300000 + 131071) / 131072 = 3
        // parts, and uploadCount becomes "0", "1", "2".
        totalPartsCount = (int) (totalFileSize + uploadChunkSize - 1) / uploadChunkSize;
        uploadCount.clear();
        for (int i = 0; i < totalPartsCount; i++) {
            uploadCount.add(i+"");
        }
    }

    private void startUploadRequest() {
        // Each call reads and sends at most one part. The first call also opens the file, sizes
        // the parts and decides whether to resume.
        if (state != 1) {
            return;
        }
        TLRPC.TL_upload_saveFilePartNewOSS parusa = null;
        TLObject finalRequest;
        int currentRequestBytes;
        try {
            started = true;
            if (stream == null) {
                File cacheFile = new File(uploadingFilePath);
                stream = new RandomAccessFile(cacheFile, "r");
                if (estimatedSize != 0) {
                    totalFileSize = estimatedSize;
                } else {
                    totalFileSize = cacheFile.length();
                }
                uploadChunkSize = (int) Math.max(slowNetwork ? (long) minUploadChunkSlowNetworkSize : (long) minUploadChunkSize, (totalFileSize + 1024 * 3000 - 1) / (1024 * 3000));
                // The part size used is minUploadChunkSize, 128 KB, whatever the network.
                uploadChunkSize = minUploadChunkSize;
                // Sizes that do not divide 1024 are rounded up to a power of two starting at 64;
                // for example, 100 becomes 128.
                if (1024 % uploadChunkSize != 0) {
                    int chunkSize = 64;
                    while (uploadChunkSize > chunkSize) {
                        chunkSize *= 2;
                    }
                    uploadChunkSize = chunkSize;
                }
                maxRequestsCount = Math.max(1, (slowNetwork ? maxUploadingSlowNetworkKBytes : maxUploadingKBytes) / uploadChunkSize);
                // The in-flight limit used is initialRequestsCount, which is 4.
                maxRequestsCount = initialRequestsCount;
                // Converts kilobytes to bytes: 128 becomes 131072.
                uploadChunkSize *= 1024;

                calcTotalPartsCount();
                // A single buffer is reused for every read; each part's bytes are copied into
                // their own NativeByteBuffer before the next read.
                readBuffer = new byte[uploadChunkSize];

                boolean rewrite = false;
                fileKey = Utilities.MD5(uploadingFilePath);
                long size = preferences.getLong(fileKey + "_size", 0);
                uploadStartTime = (int) (System.currentTimeMillis() / 1000);
                // A resume is only tried when the real size is known and matches the size stored
                // for this path.
                if (estimatedSize == 0 && size == totalFileSize) {
                    currentFileId = preferences.getLong(fileKey + "_id", 0);
                    documentId = preferences.getLong(fileKey + "_documentId", 0);

                    int time = preferences.getInt(fileKey + "_time", 0);
                    long uploadedSize = preferences.getLong(fileKey + "_uploaded", 0);

                    // A zero time means there is no stored record, so a fresh file id is made.
                    if (time == 0) {
                        rewrite = true;
                    } else if (time >= uploadStartTime - 60 * 60 * 24) {
                        if (uploadedSize <= 0) {
                            rewrite = true;
                        } else {
                            readBytesCount = uploadedSize;
                            currentPartNum = (int) (readBytesCount / (long) uploadChunkSize);
                            stream.seek(readBytesCount);
                        }
                    }
                    // an expired upload keeps the stored ids and starts again from the first part
                } else {
                    rewrite = true;
                }
                if (rewrite) {
                    // A new upload gets a random file id and a document id from OSSPartUtil; these
                    // are persisted only when the size is real.
                    currentFileId = Utilities.random.nextLong();
                    documentId = OSSPartUtil.getDocumentId(uploadingFilePath);
                    FileLog.d(TAG+"本地fileId:"+ currentFileId);
                    FileLog.d(TAG+"网络documentId:"+ documentId);
                    if (estimatedSize == 0) {
                        storeFileUploadInfo();
                    }
                }
                // Progress and the in-order counter both begin at the resume point, which is 0 for
                // a fresh upload.
                uploadedBytesCount = readBytesCount;
                lastSavedPartNum = currentPartNum;
            }
            if (estimatedSize != 0) {
                return;
            }
            // At end of file, read returns -1 and nothing is sent, leaving every counter
            // unchanged.
            int size = stream.read(readBuffer);
            currentRequestBytes = size;
            if (size == -1) {
                return;
            }
            NativeByteBuffer requestBuffer = new NativeByteBuffer(size);
            // With 300000 bytes, part 2 reads 37856 bytes and is last. With exactly 262144 bytes,
            // part 1 reads a full chunk but totalPartsCount 2 equals 1 + 1.
            boolean isLast = size != uploadChunkSize || (estimatedSize == 0 && (totalPartsCount == currentPartNum + 1));
            if (isLast) {
                FileLog.d(TAG+"最后一片\n");
                FileLog.d(TAG+"currentRequestBytes："+size);
                FileLog.d(TAG+"uploadChunkSize："+uploadChunkSize);
                FileLog.d(TAG+"estimatedSize："+estimatedSize);
                FileLog.d(TAG+"totalPartsCount："+totalPartsCount);
                FileLog.d(TAG+"currentPartNum："+currentPartNum);
                isLastPart = true;
            }
            requestBuffer.writeBytes(readBuffer, 0, currentRequestBytes);


            parusa =   new TLRPC.TL_upload_saveFilePartNewOSS();
            parusa.file_part = currentPartNum;
            parusa.file_name = new File(uploadingFilePath).getName();
            parusa.file_id = currentFileId;
            parusa.documentId = documentId;
            parusa.filePath = uploadingFilePath;
            parusa.bytes = requestBuffer;
            finalRequest = parusa;
            readBytesCount += (long) currentRequestBytes;
        } catch (Exception e) {
            FileLog.e(e);
            state = 4;
            delegate.didFailedUploadingFile(FileUploadOperationOSSPartNew.this);
            cleanup();
            return;
        }
        // Captured before the increment, so the callback knows which part and end offset it
        // belongs to; for example, part 0 of a 131072-byte split ends at 131072.
        final int currentRequestPartNum = currentPartNum;
        final long currentRequestBytesOffset = readBytesCount;

        currentPartNum++;
        currentUploadRequetsCount++;

        int requestToken;
        requestToken = requestNum++;
        // Used only for traffic statistics: the object size plus 4.
        int requestSize = parusa.getObjectSize() + 4;
        int currentOperationGuid = operationGuid;
        // The photo flag and isLastPart are passed as they are now; a null task means the part
        // could not be started.
        OSSAsyncTask task = OSSPartUtil.getInstance().upload(new OSSPartUtil.OssUploadDelegate() {
            @Override
            public void onComplete(TLObject response,int partNum) {
                // Completion work goes to the file queue, so the counters are changed on the same
                // thread as startUploadRequest.
                Utilities.fileQueue.postRunnable(() -> {
                    long bytesOffset = currentRequestBytesOffset;
                    byte[] iv = null;
                    // Parts sent before a network change are dropped without touching any counter.
                    if (currentOperationGuid != operationGuid) {
                        return;
                    }
                    // Sent bytes are counted for the file type whether or not the part succeeded.
                    int networkType = ApplicationLoader.getCurrentNetworkType();
                    if (currentType == ConnectionsManager.FileTypeFile) {
                        StatsController.getInstance(currentAccount).incrementSentBytesCount(networkType, StatsController.TYPE_FILES, requestSize);
                    } else if (currentType == ConnectionsManager.FileTypeAudio) {
                        StatsController.getInstance(currentAccount).incrementSentBytesCount(networkType, StatsController.TYPE_AUDIOS, requestSize);
                    } else if (currentType == ConnectionsManager.FileTypePhoto) {
                        StatsController.getInstance(currentAccount).incrementSentBytesCount(networkType, StatsController.TYPE_PHOTOS, requestSize);
                    } else if (currentType == ConnectionsManager.FileTypeVideo) {
                        StatsController.getInstance(currentAccount).incrementSentBytesCount(networkType, StatsController.TYPE_VIDEOS, requestSize);
                    }

                    // Only TL_boolTrue counts as success; any other response fails the whole
                    // upload.
                    if (response instanceof TLRPC.TL_boolTrue) {
                        completeNum++;
                        uploadCount.remove(""+partNum);
                        FileLog.d(TAG+"completeNum:"+completeNum);
                        // After cancel or failure the completion is still counted, but progress
                        // and further parts stop.
                        if (state != 1) {
                            return;
                        }
                        uploadedBytesCount += currentRequestBytes;
                        long newAvailableSize = estimatedSize != 0 ? Math.max(availableSize, estimatedSize) : totalFileSize;
                        delegate.didChangedUploadProgress(FileUploadOperationOSSPartNew.this, uploadedBytesCount, newAvailableSize);
                        currentUploadRequetsCount--;
                        // Finishes when the last part has been read and no requests are left in
                        // flight; currentPartNum then equals the number of parts.
                        if (isLastPart && currentUploadRequetsCount == 0 && state == 1) {
                            FileLog.d(TAG+"最后一片上传完成，总上传数："+completeNum+"/"+totalPartsCount);
                            FileLog.d(TAG+"剩余片数"+uploadCount);
                            state = 3;
                            TLRPC.TL_inputFileBig inputFile = new TLRPC.TL_inputFileBig();
                            inputFile.parts = currentPartNum;
                            inputFile.id = currentFileId;
                            inputFile.name = uploadingFilePath.substring(uploadingFilePath.lastIndexOf("/") + 1);
                            delegate.didFinishUploadingFile(FileUploadOperationOSSPartNew.this, inputFile, null, null, null);
                            cleanup();
                            if (currentType == ConnectionsManager.FileTypeFile) {
                                StatsController.getInstance(currentAccount).incrementSentItemsCount(ApplicationLoader.getCurrentNetworkType(), StatsController.TYPE_FILES, 1);
                            } else if (currentType == ConnectionsManager.FileTypeAudio) {
                                StatsController.getInstance(currentAccount).incrementSentItemsCount(ApplicationLoader.getCurrentNetworkType(), StatsController.TYPE_AUDIOS, 1);
                            } else if (currentType == ConnectionsManager.FileTypePhoto) {
                                StatsController.getInstance(currentAccount).incrementSentItemsCount(ApplicationLoader.getCurrentNetworkType(), StatsController.TYPE_PHOTOS, 1);
                            } else if (currentType == ConnectionsManager.FileTypeVideo) {
                                StatsController.getInstance(currentAccount).incrementSentItemsCount(ApplicationLoader.getCurrentNetworkType(), StatsController.TYPE_VIDEOS, 1);
                            }
                            return;
                        } else {
                            // This completion has just freed a slot, so normally the next part is
                            // started here.
                            if (currentUploadRequetsCount < maxRequestsCount) {
                                if (estimatedSize == 0) {
                                    if (saveInfoTimes >= 4) {
                                        saveInfoTimes = 0;
                                    }
                                    // When the lowest unconfirmed part completes, the counter also
                                    // moves past any cached later parts. For example, if parts 1
                                    // and 2 finished before 0, it goes from 0 to 3 and bytesOffset
                                    // becomes 393216.
                                    if (currentRequestPartNum == lastSavedPartNum) {
                                        lastSavedPartNum++;
                                        while (true) {
                                            UploadCachedResult result = cachedResults.get(lastSavedPartNum);
                                            if (result == null) {
                                                break;
                                            }
                                            bytesOffset = result.bytesOffset;
                                            cachedResults.remove(lastSavedPartNum);
                                            lastSavedPartNum++;
                                        }
                                        // The offset is stored only on whole-MiB boundaries: with
                                        // 131072-byte parts, that is every 8 parts, as at 1048576.
                                        if (bytesOffset % (1024 * 1024) == 0) {
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putLong(fileKey + "_uploaded", bytesOffset);
                                            editor.commit();
                                        }
                                    } else {
                                        // A part that completes out of order is parked until the
                                        // parts before it are confirmed.
                                        UploadCachedResult result = new UploadCachedResult();
                                        result.bytesOffset = bytesOffset;
                                        if (iv != null) {
                                            result.iv = new byte[32];
                                            System.arraycopy(iv, 0, result.iv, 0, 32);
                                        }
                                        cachedResults.put(currentRequestPartNum, result);
                                    }
                                    saveInfoTimes++;
                                }
                                startUploadRequest();
                            }
                        }
                    } else {
                        if (finalRequest != null) {
                            FileLog.e("23123");
                        }
                        state = 4;
                        delegate.didFailedUploadingFile(FileUploadOperationOSSPartNew.this);
                        cleanup();
                    }
                });
            }

            @Override
            public void onProgress(long size ,long total) {
                // Adds the in-flight part's sent bytes to the confirmed total; each parallel part
                // reports only its own bytes.
                Utilities.fileQueue.postRunnable(()->{
                    long newAvailableSize = estimatedSize != 0 ? Math.max(availableSize, estimatedSize) : totalFileSize;
                    delegate.didChangedUploadProgress(FileUploadOperationOSSPartNew.this, uploadedBytesCount+size, newAvailableSize);
                });
            }
        },parusa,currentType == ConnectionsManager.FileTypePhoto, isLastPart);
        if (task != null) {
            requestTokens.put(requestToken, task);
        } else {
            state = 4;
            delegate.didFailedUploadingFile(FileUploadOperationOSSPartNew.this);
            cleanup();
        }
    }

    private void cancelRequests() {
        // Without a scheduler, this runs synchronously on the calling thread, which is the file
        // queue; it skips tasks that have already completed or been cancelled.
        Flowable.fromIterable(requestTokens.values()).subscribe(task -> {
            if(!task.isCompleted() && !task.isCanceled()) {
                task.cancel();
            }
        });
    }
}
