/*
 * Contract between FileLoader and an upload: FileLoader sets the delegate and then calls start.
 * The delegate then hears of progress, of success with the input file, key and iv, or of failure.
 */
package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

/** An upload of one local file in parts; the delegate hears of progress, the end and failure. */
public interface FileUploadOperation {
    interface FileUploadOperationDelegate {
        void didFinishUploadingFile(FileUploadOperation operation, TLRPC.InputFile inputFile, Object inputEncryptedFile, byte[] key, byte[] iv);

        void didFailedUploadingFile(FileUploadOperation operation);

        void didChangedUploadProgress(FileUploadOperation operation, long uploadedSize, long totalSize);
    }

    /**
     * Read after success and passed on in the FileDidUpload notification.
     */
    long getTotalFileSize();

    void setDelegate(FileUploadOperationDelegate delegate);

    void start();

    void onNetworkChanged(boolean slow);

    void cancel();

    void checkNewDataAvailable(long newAvailableSize, long finalSize);
}
