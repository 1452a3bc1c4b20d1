package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.telegram.entity.response.CommonLong;
import org.telegram.entity.response.CommonString;
import org.telegram.tgnet.TLRPC;

/**
 * Part of the server stand-in (stands in for the messenger's server): the files of the app. They
 * are stored in the OSS stand-in (OssStandIn) under "<id>.<local id>.dat/<part>.dat" in the bucket
 * that getDynamicConfig names (the one OSSThumbUtil writes thumbnails to); the app asks for an id
 * first (getDocumentId), uploads the parts and then reports the file (uploadOssCallBack), and the
 * server makes a Photo or Document of it. Other handlers find what an uploaded InputFile became
 * through FileStore.
 */
public class FileHandlers implements Handlers {
    public static final String BUCKET = "ffdocuments";

    /** Photo size types by local id, as the app's OSSPartUtil.photoTypes gives them. */
    private static final String[] SIZE_TYPES = {"w", "s", "m", "x", "y", "a", "b", "c"};

    /** The photos and documents made of uploaded files, by the InputFile id the app uploaded them with. */
    public static final class FileStore {
        final Map<Long, TLRPC.Photo> photosByFileId = new HashMap<>();
        final Map<Long, TLRPC.Document> documentsByFileId = new HashMap<>();

        public TLRPC.Photo photo(long fileId) {
            return photosByFileId.get(fileId);
        }

        public TLRPC.Document document(long fileId) {
            return documentsByFileId.get(fileId);
        }
    }

    @Override
    public void register(Registry r) {
        OssStandIn.shared().clear();
        r.apiWithoutLogin("getDynamicConfig", (call, args) -> {
            JsonObject config = new JsonObject();
            config.addProperty("oss_file_bucket", BUCKET);
            config.addProperty("oss_node_bucket", "nodes");
            config.addProperty("ios_check_version", "0");
            config.addProperty("recommend_open", 1);
            CommonString answer = new CommonString();
            answer.result = config.toString();
            return answer;
        });
        r.api("getOssSts", (call, args) -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            JsonObject token = new JsonObject();
            token.addProperty("AccessKeyId", "standin-" + call.userId());
            token.addProperty("AccessKeySecret", Long.toHexString(call.state.random.nextLong()));
            token.addProperty("SecurityToken", Long.toHexString(call.state.random.nextLong()));
            token.addProperty("Expiration", format.format(new Date(System.currentTimeMillis() + 60 * 60 * 1000L)));
            CommonString answer = new CommonString();
            answer.result = token.toString();
            return answer;
        });
        r.api("getDocumentId", (call, args) -> {
            CommonLong answer = new CommonLong();
            answer.result = call.state.nextId();
            return answer;
        });
        r.api("uploadOssCallBack", (call, args) -> {
            int type = (Integer) args[0];
            String body = (String) args[1];
            FileStore store = call.state.module(FileStore.class);
            if (type == 1) {
                JsonArray datas = new Gson().fromJson(body, JsonObject.class).getAsJsonArray("oss_datas");
                TLRPC.Photo photo = new TLRPC.TL_photo();
                long fileId = 0;
                for (JsonElement element : datas) {
                    JsonObject data = element.getAsJsonObject();
                    int localId = data.get("local_id").getAsInt();
                    long photoId = data.get("photo_id").getAsLong();
                    if (!stored(photoId, localId)) {
                        throw Call.error(400, "FILE_PARTS_MISSING");
                    }
                    TLRPC.PhotoSize size = new TLRPC.TL_photoSize();
                    size.type = localId >= 0 && localId < SIZE_TYPES.length ? SIZE_TYPES[localId] : "w";
                    size.w = data.get("width").getAsInt();
                    size.h = data.get("height").getAsInt();
                    size.size = data.get("file_size").getAsInt();
                    size.location = new TLRPC.FileLocation();
                    size.location.dc_id = 2;
                    size.location.volume_id = photoId;
                    size.location.local_id = localId;
                    photo.sizes.add(size);
                    if (localId == 0) {
                        photo.id = photoId;
                        photo.access_hash = data.get("secret_id").getAsLong();
                        fileId = data.get("file_id").getAsLong();
                    }
                }
                photo.dc_id = 2;
                photo.date = ServerState.now();
                store.photosByFileId.put(fileId, photo);
            } else {
                JsonObject json = new Gson().fromJson(body, JsonObject.class);
                long documentId = json.get("document_id").getAsLong();
                if (!stored(documentId, 0)) {
                    throw Call.error(400, "FILE_PARTS_MISSING");
                }
                TLRPC.Document document = new TLRPC.TL_document();
                document.id = documentId;
                document.access_hash = json.get("access_hash").getAsLong();
                document.dc_id = 2;
                document.date = ServerState.now();
                document.mime_type = json.has("mime_type") ? json.get("mime_type").getAsString() : "application/octet-stream";
                document.size = json.get("file_size").getAsInt();
                TLRPC.TL_documentAttributeFilename name = new TLRPC.TL_documentAttributeFilename();
                name.file_name = json.has("upload_file_name") ? json.get("upload_file_name").getAsString()
                        : documentId + (json.has("ext") ? "." + json.get("ext").getAsString() : "");
                document.attributes.add(name);
                store.documentsByFileId.put(json.get("file_id").getAsLong(), document);
            }
            return true;
        });
    }

    /** Whether the first part of the file (id, local id) is in the store. */
    /**
     * A part of the file is stored: the app reports the file when its last part is stored, while
     * the parts it sends beside that one may still be on their way.
     */
    private static boolean stored(long id, int localId) {
        return OssStandIn.shared().has(BUCKET, id + "." + localId + ".dat/");
    }
}
