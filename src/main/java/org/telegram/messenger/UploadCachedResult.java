/*
 * Holds the byte offset and iv bytes recorded for such a part.
 */
package org.telegram.messenger;

/** A part that finished uploading ahead of the parts before it: where the file stands after it. */
public class UploadCachedResult {
    protected long bytesOffset;
    protected byte[] iv;
}
