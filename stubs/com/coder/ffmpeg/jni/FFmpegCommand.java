// Stand-in for FFmpegCommand (served by no registry): the native ffmpeg library can't be had, so no
// command runs; each is reported to the callback as not done.
package com.coder.ffmpeg.jni;

import com.coder.ffmpeg.call.IFFmpegCallBack;

public class FFmpegCommand {

    public static final int ERROR_NOT_AVAILABLE = -1;

    public static void runCmd(String[] command, IFFmpegCallBack callBack) {
        if (callBack != null) {
            callBack.onError(ERROR_NOT_AVAILABLE, "ffmpeg is not available: " + String.join(" ", command) + " was not run");
        }
    }
}
