/*
 * Builds ffmpeg argument arrays and runs them through FFmpegCommand, which reports to the given
 * callback. One command turns a GIF into H.264 video with yuv420p pixels; the other re-encodes a
 * file into whatever the target name implies.
 */
package org.telegram.myUtil;

import com.coder.ffmpeg.call.IFFmpegCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;

import java.util.Locale;

public class FFmpegUtil {
    public static void gif2Video(String srcFile, String targetFile, IFFmpegCallBack ifFmpegCallBack) {
        FFmpegCommand.runCmd(gif2VideoCmd(srcFile, targetFile), ifFmpegCallBack);
    }

    public static String[] gif2VideoCmd(String srcFile, String targetFile) {
        // Paths must not contain spaces, since the command is split on every space. The crop
        // rounds width and height down to even values, e.g. 301x199 becomes 300x198, as yuv420p
        // with libx264 needs.
        String cmd = String.format("ffmpeg -f gif -i %s -pix_fmt yuv420p -c:v libx264 -movflags +faststart -filter:v crop='floor(in_w/2)*2:floor(in_h/2)*2' %s", srcFile, targetFile);
        return cmd.split(" ");
    }

    public static void scale(String srcFile, String targetFile, IFFmpegCallBack ifFmpegCallBack) {
        FFmpegCommand.runCmd(scaleCmd(srcFile, targetFile), ifFmpegCallBack);
    }

    public static String[] scaleCmd(String srcFile, String targetFile) {
        // The locale only affects number formatting, and this format has no numbers.
        String cmd = String.format(Locale.CHINESE, "ffmpeg -i %s %s", srcFile, targetFile);
        return cmd.split(" ");
    }
}
