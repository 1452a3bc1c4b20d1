/*
 * Describes a stored document in eleven ordered fields. They run from id, access hash and file
 * reference, through date, type, size, thumbnails, data-centre id and attributes, to a list of
 * download URLs and a file id.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.TLRPC;

public class DocumentUrl extends RequestParams<DocumentUrl> {
    @SerializedOrder(order = 1)
    public long id;
    @SerializedOrder(order = 2)
    public long access_hash;
    @SerializedOrder(order = 3)
    public byte[] file_reference;
    @SerializedOrder(order = 4)
    public int date;
    @SerializedOrder(order = 5)
    public String mime_type;
    @SerializedOrder(order = 6)
    public int size;
    /**
     * Annotated with flags 0, unlike the other ten fields.
     */
    @SerializedOrder(order = 7, flags = 0)
    public List<TLRPC.PhotoSize> thumbs;
    @SerializedOrder(order = 8)
    public int dc_id;
    @SerializedOrder(order = 9)
    public List<TLRPC.DocumentAttribute> attributes;
    @SerializedOrder(order = 10)
    public List<String> download_urls;
    @SerializedOrder(order = 11)
    public long file_id;
}
