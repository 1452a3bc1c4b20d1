/*
 * Moves file data between the app and an OSS bucket in numbered parts, and asks the app's server
 * for the bucket name, document ids and short-lived OSS credentials. A single shared instance owns
 * the OSS client; building it can block until the bucket name is known, and a background timer
 * keeps the cached credential in SharedPreferences current. Uploads prepend filler bytes to each
 * part, and downloads strip them again, so both sides must agree on MOVE and the part number.
 * Object keys come from getOssFile, whose result changes once the two-argument isExist has marked
 * an id as having only its original image.
 */
package org.telegram.myUtil;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.MimeTypeMap;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.util.ByteBufferUtil;
import com.google.gson.Gson;
import com.huawei.secure.android.common.util.IOUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.telegram.entity.item.OssDocumentData;
import org.telegram.entity.item.OssPhotoData;
import org.telegram.entity.json.DynamicConfigBean;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.FileLog;
import org.telegram.net.BufferRequest;
import org.telegram.tgnet.NativeByteBuffer;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

/**
 * 阿里云OSS上传工具类
 */
public class OSSPartUtil {

    /**
     * Created once in the constructor by getOSSClient, so its bucket name and credential provider
     * are fixed before any upload or download runs.
     */
    public final OSS ossClient;

    /**
     * Receives byte progress from the OSS SDK, then exactly one onComplete per upload() call that
     * returned a task, carrying TL_boolTrue or TL_boolFalse plus the part number.
     */
    public interface OssUploadDelegate {

        void onProgress(long currentSize, long totalSize);

        void onComplete(TLObject response, int file_part);
    }

    /**
     * Receives the joined, stripped bytes of parts from the requested part up to part 3 or the
     * first short part.
     */
    public interface OssLoadCoverDelegate {

        void onSuccess(byte[] curkey);
    }

    /**
     * onSuccess gets a TL_upload_file holding the stripped part, or null when the object was
     * empty; onFailure is reached only for service errors or cancelled requests.
     */
    public interface OssLoadDelegate {

        void onSuccess(TLObject response);

        void onProgress(GetObjectRequest request, long currentSize, long totalSize);

        void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException);
    }

    /**
     * Filled only by the two-argument isExist and read by getOssFile, so once a key is added every
     * later path for that id and local id points at local id 0.
     */
    private static List<String> onlyOriginImgs = new ArrayList<String>(); //保存超大图只有原始图的key document_id.local_id

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile OSSPartUtil Instance;

    /**
     * Maps a file's MD5 to the document id the server gave it, so the same content asked for twice
     * reuses one id for the life of the process.
     */
    private static Map<String, Long> documentMap = new HashMap<>();

    /**
     * Maps an index to a one-letter code and a size; nothing in this class reads it.
     */
    public static SparseArray<PhotoType> photoTypes;

    static {
        photoTypes = new SparseArray<>();
        photoTypes.put(0, new PhotoType("0", 0));
        photoTypes.put(1, new PhotoType("s", 90));
        photoTypes.put(2, new PhotoType("m", 320));
        photoTypes.put(3, new PhotoType("x", 800));
        photoTypes.put(4, new PhotoType("y", 1280));
        photoTypes.put(5, new PhotoType("a", 160));
        photoTypes.put(6, new PhotoType("b", 320));
        photoTypes.put(7, new PhotoType("c", 640));
    }

    /**
     * Used only when the system property oss.endpoint is not set when the client is built.
     */
    private static String endpoint = "https://oss-accelerate.aliyuncs.com";

    /**
     * Empty until getOSSClient fills it from the server config or from the built-in fallback JSON;
     * every request in this class reads it.
     */
    public static String bucketName = "";

    /**
     * The first call builds the client, which may wait on a network request for the bucket name,
     * so it blocks the calling thread until that request answers.
     */
    public static OSSPartUtil getInstance() {
        OSSPartUtil localInstance = Instance;
        if (localInstance == null) {
            synchronized (OSSPartUtil.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new OSSPartUtil();
                }
            }
        }
        return localInstance;
    }

    /**
     * Interval with an initial delay of 0 fetches a credential at once and then every 10 minutes
     * on its own thread; it runs for the life of the process because the Disposable is not kept.
     */
    public OSSPartUtil() {
        ossClient = getOSSClient();
        //每10分钟的刷新token
        Observable.interval(0, 10, TimeUnit.MINUTES, Schedulers.newThread())
                .flatMap(aLong -> BufferRequest.baseApi().getOssSts())
                .map(result -> result.get().result).subscribe(s -> {
            // Stored as the raw JSON string that getLocalToken parses; a fresh value replaces any
            // old or expired one.
            SPUtils.getInstance().put("oss_token", s);
            FileLog.d("##oss## 网络token更新");
        }, e -> {
            FileLog.e("##oss## 获取oss token 失败" + e.getMessage());
        });
    }

    /**
     * 获取文件MIME类型
     */
    public static String getMimeType(String url) {
        // Tries the JDK file name map first, then Android's extension table; if both fail, the
        // caller gets a generic binary type instead of null.
        String type = URLConnection.getFileNameMap().getContentTypeFor(url);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        }
        if (type == null) {
            type = "application/octet-stream";//未知，强制转化为流文件类型的返回值
        }
        return type;
    }

    /**
     * 获取文档ID
     *
     * @throws Exception 获取失败时抛出
     */
    public static long getDocumentId(String filePath) throws Exception {
        // Hashing reads the whole file, so the id is keyed by content: two paths with the same
        // bytes get the same id.
        String key = FileUtils.getFileMD5ToString(new File(filePath));
        // A cache hit returns without any request, so the latch below is used only for content
        // seen for the first time.
        if (documentMap.get(key) != null) return documentMap.get(key);
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicLong id = new AtomicLong(0);
        AtomicBoolean isError = new AtomicBoolean(false);
        // The request's callbacks count the latch down on both success and error, so await below
        // returns in either case; the error flag decides between throwing and returning the id.
        BufferRequest.baseApi().getDocumentId().subscribe(result -> {
            id.set(result.get().result);
            documentMap.put(key, id.get());
            isError.set(false);
            countDownLatch.countDown();
        }, e -> {
            countDownLatch.countDown();
            isError.set(true);
        });
        // Blocks the calling thread until the server answers, so this must not be called on a
        // thread that the answer itself needs.
        countDownLatch.await();
        if (isError.get()) {
            throw new Exception("documentid not get");
        }
        return id.get();
    }

    /**
     * Base count of filler bytes put in front of every uploaded part; decrypt and getChuckSize
     * subtract the same value, so changing it breaks reading objects written with the old value.
     */
    public static int MOVE = 10;

    /**
     * 加密文件
     */
    public static byte[] encryptFile(byte[] bytes, int part) throws Exception {
        // Output is MOVE + part filler bytes, each set to 1, followed by the input unchanged; for
        // part 2 and 100 input bytes the result is 112 bytes, with the data starting at index 12.
        int move = MOVE;
        byte[] newBytes = new byte[move + part + bytes.length];
        byte[] encryptBytes = bytes;
        System.arraycopy(encryptBytes, 0, newBytes, move + part, encryptBytes.length);
        for (int index = 0; index < (move + part); index++) {
            newBytes[index] = (byte) 1;
        }
        return newBytes;
    }

    public static byte[] decrypt(byte[] readByte, int part) {
        // Reverses encryptFile by dropping the first MOVE + part bytes; for part 2 a 112-byte
        // object yields the last 100 bytes. The part number must match the one used on upload, or
        // the wrong number of bytes is cut.
        int move = MOVE + part;
        int length = readByte.length - move;
        byte[] curBytes = new byte[length];
        System.arraycopy(readByte, move, curBytes, 0, length);
        return curBytes;
    }

    /**
     * 上传文件数据到oss
     *
     * @param ossUploadDelegate 上传进度及完成回调
     * @param uploadFile        上传文件对象
     * @param isPhoto           是否是图片
     * @param isCallBack        是否通知服务器上传结果
     */
    public OSSAsyncTask upload(OssUploadDelegate ossUploadDelegate, TLRPC.TL_upload_saveFilePartNewOSS uploadFile, boolean isPhoto, boolean isCallBack) {
        //是否需要上传缩略图
        List<OssPhotoData> datas = new ArrayList<OssPhotoData>();
        // Thumbnails are uploaded first, and only when the server will be told about a photo; if
        // that returns null, the original part is not uploaded and the caller gets null instead of
        // a task.
        if (isPhoto && isCallBack) {
            FileLog.d("##oss## 上传缩略图开始...");
            // The returned entries are later placed after the original photo in the callback body
            // sent to the server.
            ArrayList<OssPhotoData> thumbList = OSSThumbUtil.getInstance().upload(ossClient, uploadFile);
            if (thumbList == null) {
                FileLog.d("##oss## 上传缩略图失败...");
                return null;
            } else {
                datas.addAll(thumbList);
                FileLog.d("##oss## 上传缩略图结束...");
            }
        }
        byte[] data = null;
        try {
            // The whole part buffer is copied out and padded by part number, so every part key
            // gets a different amount of filler bytes.
            data = encryptFile(ByteBufferUtil.toBytes(uploadFile.bytes.buffer), uploadFile.file_part);
            FileLog.d("##oss## 上传加密:" + uploadFile.documentId + ".part" + uploadFile.file_part + "  大小:" + data.length);
        } catch (Exception e) {
            FileLog.d("##oss## 上传加密失败:" + uploadFile.documentId + ".part" + uploadFile.file_part);
            return null;
        }
        // The original always uses local id 0, e.g. document 42, part 1 gives 42.0.dat/1.dat
        // unless that key is already in onlyOriginImgs.
        String fileUrl = getOssFile(uploadFile.documentId, 0, uploadFile.file_part); //oss文件完整路径
        PutObjectRequest put = new PutObjectRequest(bucketName, fileUrl, data);
        HashMap<String, String> callbackParam = new HashMap<String, String>();
        //确定是否需要服务器回调
        if (isCallBack) {
            // callbackParam is never attached to the put request; only its callbackBody value is
            // read, and it is sent to the server after the put succeeds.
            callbackParam.put("callbackBodyType", "application/json");
            File file = new File(uploadFile.filePath);
            String fileDir = getOssFileDir(uploadFile.documentId, 0);
            if (isPhoto) {
                //如果是图片
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the image header, so width and height are known without decoding the
                // pixels into memory.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(uploadFile.filePath, options);
                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;
                HashMap<String, Object> jsonParam = new HashMap<String, Object>();
                OssPhotoData originPhoto = new OssPhotoData();
                originPhoto.setPhoto_id(uploadFile.documentId);
                // File size is cast to int, so a file of 2 GiB or more is reported with a wrapped
                // value.
                originPhoto.setFile_size((int) file.length());
                originPhoto.setFile_id(uploadFile.file_id);
                originPhoto.setSecret_id(uploadFile.file_id);
                originPhoto.setLocal_id(0);
                originPhoto.setFile_path(fileDir);
                originPhoto.setWidth(imageWidth);
                originPhoto.setHeight(imageHeight);
                // Index 0 keeps the original ahead of the thumbnails in the list serialized as
                // oss_datas.
                datas.add(0, originPhoto);
                jsonParam.put("oss_datas", datas);
                String jsonStr = new Gson().toJson(jsonParam);
                callbackParam.put("callbackBody", jsonStr);
                FileLog.d("##oss## 上传图片回调:" + jsonStr);
            } else {
                //如果是普通文件
                OssDocumentData fileData = new OssDocumentData();
                String mime_type = getMimeType(uploadFile.filePath);
                // A GIF is reported to the server as video/mp4 while keeping gif as its extension;
                // other types get the extension from FileLoader.
                if ("image/gif".equals(mime_type)) {
                    //gif按video/mp4上传，扩展名保留gif
                    fileData.setMime_type("video/mp4");
                    fileData.setExt("gif");
                } else {
                    fileData.setMime_type(mime_type);
                    fileData.setExt(FileLoader.getMimeTypePart(mime_type));
                }
                fileData.setDocument_id(uploadFile.documentId);
                fileData.setFile_size((int) file.length());
                fileData.setMd5_hash(FileUtils.getFileMD5ToString(file));
                fileData.setAccess_hash(uploadFile.file_id);
                fileData.setFile_path(fileDir);
                fileData.setFile_id(uploadFile.file_id);
                String jsonStr = new Gson().toJson(fileData);
                callbackParam.put("callbackBody", jsonStr);
                FileLog.d("##oss## 上传文件回调:" + jsonStr);
            }
        }
        // Progress is forwarded without a null check, so a null delegate fails here while the
        // completion paths below check for null.
        put.setProgressCallback((request, currentSize, totalSize) -> {
            //上传进度回调
            ossUploadDelegate.onProgress(currentSize, totalSize);
        });
        // The put runs on the SDK's own threads; this method returns at once and the result
        // arrives only through the delegate.
        OSSAsyncTask task = ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // 上传成功
                FileLog.d("##oss## 上传成功:" + uploadFile.filePath + " oss文件:" + fileUrl);
                if (isCallBack) {
                    // With isCallBack, the part counts as done only once the server accepts the
                    // callback body, so a stored object can still report TL_boolFalse if that
                    // request fails or returns not-success.
                    BufferRequest.baseApi().uploadOssCallBack(isPhoto ? 1 : 0, callbackParam.get("callbackBody"))
                            .subscribe(result1 -> {
                                if (result1.get().isSuccess()) {
                                    //如果回调成功
                                    FileLog.d("##oss## socket 回调成功 " + fileUrl);
                                    if (ossUploadDelegate != null) {
                                        TLRPC.TL_boolTrue boolTrue = new TLRPC.TL_boolTrue();
                                        ossUploadDelegate.onComplete(boolTrue, uploadFile.file_part);
                                    }
                                } else {
                                    FileLog.d("##oss## socket 回调失败 " + fileUrl);
                                    if (ossUploadDelegate != null) {
                                        ossUploadDelegate.onComplete(new TLRPC.TL_boolFalse(), uploadFile.file_part);
                                    }
                                }
                            }, e -> {
                                FileLog.e("##oss## socket 回调失败 " + fileUrl + " " + e.getMessage());
                                if (ossUploadDelegate != null) {
                                    ossUploadDelegate.onComplete(new TLRPC.TL_boolFalse(), uploadFile.file_part);
                                }
                            });
                } else {
                    if (ossUploadDelegate != null) {
                        TLRPC.TL_boolTrue boolTrue = new TLRPC.TL_boolTrue();
                        ossUploadDelegate.onComplete(boolTrue, uploadFile.file_part);
                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 上传失败,返回false
                FileLog.d("##oss## 上传失败:" + uploadFile.filePath + " oss文件:" + fileUrl);
                FileLog.d("##oss## 失败原因客户端:" + clientExcepion);
                FileLog.d("##oss## 失败原因服务器:" + serviceException);
                // Client and service errors are treated alike here: no retry, just TL_boolFalse
                // for this part.
                if (ossUploadDelegate != null) {
                    TLRPC.TL_boolFalse tmpResponse = new TLRPC.TL_boolFalse();
                    ossUploadDelegate.onComplete(tmpResponse, uploadFile.file_part);
                }
            }
        });
        return task;
    }

    /**
     * 获取oss客户端
     */
    public OSS getOSSClient() {
        // Only the first client build fetches the config; once bucketName is set, later calls skip
        // the request and the wait.
        if (bucketName.isEmpty()) {
            FileLog.d("##oss## 获取配置信息...");
            CountDownLatch countDownLatch = new CountDownLatch(1);
            BufferRequest.baseApi().getDynamicConfig("json").subscribe(result -> {
                FileLog.d("##oss## 配置信息" + result.get().result);
                bucketName = new Gson().fromJson(result.get().result, DynamicConfigBean.class).getOssFileBucket();
                countDownLatch.countDown();
            }, throwable -> {
                FileLog.d("##oss## 配置信息获取失败，使用默认配置");
                // Fallback config used when the request fails, so bucketName is always filled once
                // the latch is released.
                String jsonStr = "{\"oss_file_bucket\":\"ffdocuments\",\"oss_node_bucket\":\"enservernode\",\"ios_check_version\":\"22082001\",\"recommend_open\":1}";
                bucketName = new Gson().fromJson(jsonStr, DynamicConfigBean.class).getOssFileBucket();
                countDownLatch.countDown();
            });
            try {
                // If the wait is interrupted, the build goes on with bucketName possibly still
                // empty.
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Called by the OSS SDK whenever it needs credentials; it prefers the cached token and
        // only goes to the network when none is stored or the stored one is near expiry.
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            volatile OSSFederationToken ossFederationToken;

            @Override
            public OSSFederationToken getFederationToken() {
                FileLog.d("##oss## 获取token");
                // The field only keeps the last value read; every call rereads SharedPreferences,
                // so a token stored by the 10-minute timer is picked up without a request.
                this.ossFederationToken = getLocalToken();
                if (this.ossFederationToken != null) return this.ossFederationToken;
                FileLog.d("##oss## 获取网络token....");
                CountDownLatch countDownLatch = new CountDownLatch(1);
                // Each caller waits for its own request: a second caller that skipped the request
                // while the first one's was running waited on a latch that nothing counted down.
                stsDispo = BufferRequest.baseApi().getOssSts().subscribe(result -> {
                    SPUtils.getInstance().put("oss_token", result.get().result);
                    FileLog.d("##oss## 网络token");
                    countDownLatch.countDown();
                }, e -> {
                    countDownLatch.countDown();
                    e.printStackTrace();
                });
                try {
                    // After the request ends, the token is read back from SharedPreferences, so a
                    // failed request returns null rather than a stale token.
                    countDownLatch.await();
                    return getLocalToken();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            private Disposable stsDispo;
        };
        OSSLog.disableLog();
        ClientConfiguration conf = new ClientConfiguration();
        // Up to 3 retries inside the SDK, on top of the retry loops that download and
        // downloadCover run themselves.
        conf.setMaxErrorRetry(3);
        conf.setConnectionTimeout(30 * 1000); // 连接超时
        conf.setSocketTimeout(30 * 1000); // socket超时
        // The system property oss.endpoint, when set, replaces the built-in endpoint for this
        // client.
        OSS oss = new OSSClient(ApplicationLoader.applicationContext, System.getProperty("oss.endpoint", endpoint), credentialProvider, conf);
        return oss;
    }

    /**
     * Returns a token only if all four JSON fields are present and it is more than 240 seconds
     * from expiry; a missing field or bad JSON gives null without touching the stored value.
     */
    public static OSSFederationToken getLocalToken() {
        String spToken = SPUtils.getInstance().getString("oss_token");
        if (!TextUtils.isEmpty(spToken)) {
            try {
                JSONObject jsonObject = new JSONObject(spToken);
                String accessKeyId = jsonObject.getString("AccessKeyId");
                String accessKeySecret = jsonObject.getString("AccessKeySecret");
                String securityToken = jsonObject.getString("SecurityToken");
                String expiration = jsonObject.getString("Expiration");
                OSSFederationToken ossToken = new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
                long currentTimeMills = System.currentTimeMillis() / 1000;
                // Expiration is compared in seconds: at now 1000 and expiration 1200, 1240 >=
                // 1200, so the token is deleted and null returned, which makes the provider fetch
                // a new one.
                if ((currentTimeMills + 240) >= ossToken.getExpiration()) {//定义在过期前几分钟时进行刷新token
                    SPUtils.getInstance().remove("oss_token");
                    FileLog.d("##oss## 本地token过期删除" + expiration);
                } else {
                    FileLog.d("##oss## 本地token有效" + expiration);
                    return ossToken;
                }
            } catch (Exception exception) {
            }
        }
        return null;
    }

    /**
     * oss文件下载
     *
     * @param ossLoadDelegate 下载回调
     * @param document_id     文档id
     * @param local_id        本地id
     * @param file_part       分段序号
     */
    public OSSAsyncTask download(OssLoadDelegate ossLoadDelegate, long document_id, long local_id, int file_part) {
        // The key depends on onlyOriginImgs, so isExist(document_id, local_id) must run first if
        // fallback to the original image is wanted.
        String fileUrl = getOssFile(document_id, local_id, file_part); //oss文件完整路径
        String key = document_id + "." + local_id;
        FileLog.d("##oss## " + key + "开始下载oss文件");
        // Uses the bucketName held now; this also holds for each retry below.
        GetObjectRequest get = new GetObjectRequest(bucketName, fileUrl);
        get.setProgressListener(ossLoadDelegate::onProgress);
        OSSAsyncTask asyncTask = ossClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                FileLog.d("##oss## " + key + "下载oss文件成功，大小" + result.getContentLength() + "    " + fileUrl);
                TLRPC.upload_File response = null;
                // A zero-length object skips the body, so the delegate's onSuccess receives null.
                if (result.getContentLength() > 0) {
                    response = new TLRPC.TL_upload_file();
                    InputStream inputStream = result.getObjectContent();
                    try {
                        String objectKey = request.getObjectKey();
                        // Reads the part number back from the key: for 42.3.dat/1.dat the text
                        // between the last slash and the last dot is 1, so decrypt drops 11 bytes.
                        int num = Integer.valueOf(objectKey.substring(objectKey.lastIndexOf("/") + 1, objectKey.lastIndexOf(".")));
                        // The stream is read fully into memory before the filler bytes are cut, so
                        // each part is held twice while this runs.
                        ByteBuffer byteBuffer = ByteBuffer.wrap(decrypt(IOUtil.toByteArray(inputStream), num));
                        NativeByteBuffer nativeByteBuffer = new NativeByteBuffer();
                        nativeByteBuffer.buffer = byteBuffer;
                        response.bytes = nativeByteBuffer;
                    } catch (Exception e) {
                        FileLog.e("##oss## 网络断开,获取oss数据流出错");
                        try {
                            // Sleeps on the SDK callback thread, then starts a new request; its
                            // task is not the one returned to the caller, and the loop repeats
                            // until a read succeeds.
                            Thread.sleep(3000L);
                        } catch (InterruptedException ignore) {
                            e.printStackTrace();
                        }
                        download(ossLoadDelegate, document_id, local_id, file_part);
                        return;
                    }
                }
                ossLoadDelegate.onSuccess(response);
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Only client errors that are not cancellations are retried, with no limit;
                // service errors and cancelled requests fall through to onFailure.
                FileLog.d("##oss## 失败原因客户端:" + clientExcepion);
                FileLog.d("##oss## 失败原因服务器:" + serviceException);
                // 请求异常
                if (clientExcepion != null && !clientExcepion.isCanceledException()) {
                    FileLog.d("##oss## 非自己取消下载" + fileUrl);
                    try {
                        Thread.sleep(3000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    download(ossLoadDelegate, document_id, local_id, file_part);
                    return;
                }
                FileLog.d("##oss## 下载失败:" + fileUrl);
                // Reached for service errors, cancellations, or a failure with no client
                // exception.
                ossLoadDelegate.onFailure(request, clientExcepion, serviceException);
            }
        });
        return asyncTask;
    }

    /**
     * Returns a new array with bt1 followed by bt2; neither input may be null.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * saveBytes carries the bytes of earlier parts between recursive calls and is null on the
     * first one.
     */
    public OSSAsyncTask downloadCover(OssLoadCoverDelegate ossLoadDelegate, long document_id, long local_id, int file_part, byte[] saveBytes) {
        String fileUrl = getOssFile(document_id, local_id, file_part); //oss文件完整路径
        String key = document_id + "." + local_id;
        FileLog.d("##oss## " + key + "开始下载oss文件");
        GetObjectRequest get = new GetObjectRequest(bucketName, fileUrl);
        OSSAsyncTask asyncTask = ossClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                FileLog.d("##oss## " + key + "下载oss文件成功，大小" + result.getContentLength() + "    " + fileUrl);
                // A zero-length object ends the chain without calling the delegate.
                if (result.getContentLength() > 0) {
                    InputStream inputStream = result.getObjectContent();
                    try {
                        String objectKey = request.getObjectKey();
                        // The part number comes from the key, as in download, so num matches
                        // file_part unless the key was rewritten by onlyOriginImgs.
                        int num = Integer.valueOf(objectKey.substring(objectKey.lastIndexOf("/") + 1, objectKey.lastIndexOf(".")));
                        byte[] data = decrypt(IOUtil.toByteArray(inputStream), num);
                        // Appends this part's stripped bytes to what earlier parts collected.
                        byte[] flags = saveBytes == null ? data : byteMerger(saveBytes, data);
                        //到第3段或最后一段时结束
                        if (num == 3 || data.length < (128 * 1024)) {
                            // Stops at part 3, or at any part shorter than 128 KiB: starting from
                            // part 0 with full parts 0 to 2, the delegate gets parts 0 to 3
                            // joined; if part 1 holds 50 KiB, it gets parts 0 and 1.
                            ossLoadDelegate.onSuccess(flags);
                            return;
                        } else {
                            //请求下一个段的数据
                            num++;
                            // Passes the grown buffer on, so the next part's bytes are appended
                            // after it.
                            downloadCover(ossLoadDelegate, document_id, local_id, num, flags);
                        }
                    } catch (Exception e) {
                        FileLog.e("##oss## 网络断开,获取oss数据流出错");
                        try {
                            Thread.sleep(3000L);
                        } catch (InterruptedException ignore) {
                            e.printStackTrace();
                        }
                        // Retries the same part with the bytes collected before it, so nothing is
                        // appended twice.
                        downloadCover(ossLoadDelegate, document_id, local_id, file_part, saveBytes);
                    }
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                FileLog.d("##oss## 失败原因客户端:" + clientExcepion);
                FileLog.d("##oss## 失败原因服务器:" + serviceException);
                // 请求异常
                if (clientExcepion != null && !clientExcepion.isCanceledException()) {
                    FileLog.d("##oss## 非自己取消下载" + fileUrl);
                    try {
                        Thread.sleep(3000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    downloadCover(ossLoadDelegate, document_id, local_id, file_part, saveBytes);
                    return;
                }
                // A service error or cancellation ends the chain without telling the delegate.
                FileLog.d("##oss## 下载失败:" + fileUrl);
            }
        });
        return asyncTask;
    }

    /**
     * 获取oss服务端分段大小
     */
    public long getChuckSize(long document_id, long local_id) {
        // Default used when the head request fails: 128 KiB, the same size downloadCover treats as
        // a full part.
        long chuck = 128 * 1024;
        try {
            String ossFile = getOssFile(document_id, local_id, 0);
            HeadObjectRequest headObjectRequest = new HeadObjectRequest(bucketName, ossFile);
            HeadObjectResult result = ossClient.headObject(headObjectRequest);
            ObjectMetadata objectMetadata = result.getMetadata();
            // Part 0 carries only MOVE filler bytes, so a 131082-byte object gives a part size of
            // 131072.
            chuck = objectMetadata.getContentLength() - MOVE;
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return chuck;
    }

    /**
     * 判断oss中文件是否存在
     */
    public boolean isExist(long document_id, int local_id, int file_part) {
        // Any client or service error reports false, so a network failure looks the same as a
        // missing object.
        boolean isExist = false;
        try {
            String ossFile = getOssFile(document_id, local_id, file_part);
            OSSPartUtil instance = OSSPartUtil.getInstance();
            isExist = instance.ossClient.doesObjectExist(bucketName, ossFile);
            if (isExist) FileLog.d("##oss## " + ossFile + "oss文件存在");
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException ex) {
        }
        return isExist;
    }

    /**
     * 判断oss中文件是否存在，不存在时再判断原始图
     */
    public boolean isExist(long document_id, int local_id) {
        // Unlike the three-argument overload, this one falls back to the original image and
        // changes later key building as a side effect.
        boolean isExist = false;
        try {
            String ossFile = getOssFile(document_id, local_id, 0);
            OSSPartUtil instance = OSSPartUtil.getInstance();
            isExist = instance.ossClient.doesObjectExist(bucketName, ossFile);
            if (isExist) {
                FileLog.d("##oss## " + ossFile + "oss文件存在");
                return true;
            } else {
                // Checks part 0 of local id 0, the original image written by upload.
                ossFile = getOssFile(document_id, 0, 0);
                isExist = instance.ossClient.doesObjectExist(bucketName, ossFile);
                if (isExist) {
                    // From now on getOssFile maps this document and local id to local id 0 for
                    // every part; entries are never removed.
                    onlyOriginImgs.add(document_id + "." + local_id);
                    FileLog.d("##oss## " + ossFile + "oss文件存在");
                    return isExist;
                }
            }
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException ex) {
        }
        return isExist;
    }

    public static List<TLRPC.PhotoSize> generatePhotoSizes(File path, long photoId, boolean isSave) {
        return null;
    }

    /**
     * Example: document 42, local id 3, part 2 gives 42.3.dat/2.dat, or 42.0.dat/2.dat once 42.3
     * is in onlyOriginImgs.
     */
    public static String getOssFile(long document_id, long local_id, int curPart) {
        if (onlyOriginImgs.contains(document_id + "." + local_id)) {
            FileLog.d("##oss## " + document_id + "." + local_id + "只有原始图片");
            return document_id + ".0.dat/" + curPart + ".dat";
        }
        return document_id + "." + local_id + ".dat/" + curPart + ".dat";
    }

    /**
     * Not redirected by onlyOriginImgs; used as the file_path reported to the server for an
     * upload.
     */
    public static String getOssFileDir(long doucument_id, long local_id) {
        return doucument_id + "." + local_id + ".dat";
    }

    /**
     * Pairs a one-letter code with a size for an entry in photoTypes.
     */
    public static class PhotoType {

        public String type;
        public int size;

        public PhotoType(String type, int size) {
            this.type = type;
            this.size = size;
        }
    }
}
