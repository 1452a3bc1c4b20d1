/*
 * Collects the app log and posts it to an upload endpoint. uploadLog runs on a new thread. It
 * pings the current server when one is set and logs the socket state, then copies the live log
 * file under the given name into the log directory and hands that copy to upload. upload sends the
 * copy asynchronously as a multipart form and deletes it only after a successful response.
 */
package org.telegram.myUtil;

import com.blankj.utilcode.util.FileUtils;
import com.guoliao.im.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.telegram.messenger.FileLog;
import org.telegram.tgnet.ConnectionsManager;

public class RxHttpUtil {
    public static void uploadLog(final String fileName) {
        new Thread(){
            @Override
            public void run() {
                if (IPNewUtil.CURRENT_IP != null) {
                    PingUtil.pingCheck(IPNewUtil.CURRENT_IP.getIp(IPNewUtil.CURRENT_IP.getTcp()), IPNewUtil.CURRENT_IP.getPort(IPNewUtil.CURRENT_IP.getTcp()));
                }
                // This status line is written before the copy is made, so it is included in the
                // uploaded snapshot.
                FileLog.d("##网络连接##socket 连接状态:" + ConnectionsManager.connectStatusMap.get(ConnectionsManager.getInstance().getConnectionState()));
                File logPath = FileLog.getInstance().getLogDir();
                File log = FileLog.getInstance().getLogFile();
                File dst = new File(logPath, fileName);
                // Uploading a copy leaves the live log file in place and lets the copy be deleted
                // once the upload succeeds.
                FileUtils.copy(log, dst);
                upload(dst);
            }
        }.start();
    }

    public static void upload(final File file) {
        // If the file is missing, nothing happens at all: no request is sent and no toast is
        // shown.
        if (file.exists()) {
            FileLog.d("文件存在，上传日志...");
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder.connectTimeout(6000, TimeUnit.SECONDS);
            OkHttpClient okHttpClient = okHttpClientBuilder.build();

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            RequestBody body = RequestBody.create(MediaType.parse("text/plain"), file);
            // The form field is named "file", carries the file's own name, and is sent as
            // text/plain.
            builder.addFormDataPart("file", file.getName(), body);

            RequestBody requestBody = builder.build();
            // enqueue returns at once, and the callbacks run later on OkHttp's worker threads, not
            // on the caller's thread.
            okHttpClient.newCall(new Request.Builder()
                    .addHeader("Authorization", "YOUR_AUTH_TOKEN")

                    .url(OKHttpUtil.local("http://203.0.113.10:9085/upload"))
                    .post(requestBody)
                    .build())
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            FileLog.d("aaaaaaaaaaaa1");
                            MyToastUtil.showShort("上传失败");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                FileLog.d("aaaaaaaaaaaa2");
                                MyToastUtil.showShort(ResUtil.getS(R.string.Uploaded_Successfully));
                                // Only a successful HTTP status deletes the copied log; any other
                                // status leaves it on disk and shows no toast.
                                file.delete();
                            } else {
                                FileLog.d("aaaaaaaaaaaa3");
                            }
                        }
                    });

        }
    }
}
