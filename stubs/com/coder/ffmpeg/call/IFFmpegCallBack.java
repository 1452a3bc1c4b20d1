// Stand-in for FFmpegCommand (served by no registry; native ffmpeg can't be had): the outcome of a
// command.
package com.coder.ffmpeg.call;

public interface IFFmpegCallBack {
    void onError(int errorCode, String errorMsg);
}
