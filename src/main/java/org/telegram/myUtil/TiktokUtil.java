/*
 * Works out the screen rectangle a media item should fill and animates a view into it. getDes
 * returns {x, y, width, height} in pixels, scaling the source to the screen width and switching to
 * fit the height when the vertical margin is small. animate passes that rectangle to
 * AnimatorUtil.transitionAnimate as the target, with the start rectangle coming from the caller or
 * a VideoPos. calWHVideo reads the source width and height from a Moment's first media document.
 */
package org.telegram.myUtil;

import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import org.telegram.entity.VideoPos;
import org.telegram.entity.response.Moment;
import org.telegram.tgnet.TLRPC;

public class TiktokUtil {

    public static int[] getDes(int width, int height) {
        int[] result = new int[4];
        int nBarH = 0;
        // The nav bar height is subtracted from the usable height only when the bar is visible on
        // the top activity.
        if (BarUtils.isNavBarVisible(ActivityUtils.getTopActivity())) {
            nBarH = BarUtils.getNavBarHeight();
        }
        // A zero dimension can't be used as a divisor below, so a rectangle the width of the
        // screen, centred vertically, is used instead.
        if (width == 0 || height == 0) {
            int sw = ScreenUtils.getScreenWidth();
            int sh = ScreenUtils.getScreenWidth();
            int screenDheight = sw * sh / sw;
            result[0] = 0;
            result[1] = (ScreenUtils.getScreenHeight() - screenDheight) / 2;
            result[2] = sw;
            result[3] = screenDheight;
        } else {
            //默认以宽为比较对象
            int swidth = ScreenUtils.getScreenWidth();
            // Keeps the aspect ratio at screen width: a 720x1280 source on a 1080 px-wide screen
            // gives 1920.
            int sheight = height * swidth / width;
            int dis = (ScreenUtils.getScreenHeight() - nBarH - sheight) / 2;
            // The tallest height allowed: the screen height minus the nav bar minus 85 dp.
            int scheight = ScreenUtils.getScreenHeight() - nBarH - SizeUtils.dp2px(85);
            // When the margin is positive but smaller than the nav bar plus 45 dp, the code tries
            // fitting by height instead.
            if (dis > 0 && dis < (nBarH + SizeUtils.dp2px(45))) {
                //这时，上下间距较小，尝试以高作为对象处理
                if (sheight < scheight) {
                    //显示图片高小于控件最高的
                    int sSwidth = width * scheight / height;
                    result[0] = (ScreenUtils.getScreenWidth() - sSwidth) / 2;
                    result[1] = 0;
                    result[2] = sSwidth;
                    result[3] = scheight;
                } else {
                    result[0] = 0;
                    // Here sheight >= scheight, so y is zero or negative and the rectangle is
                    // centred on the scheight area.
                    result[1] = (scheight - sheight) / 2;
                    result[2] = ScreenUtils.getScreenWidth();
                    result[3] = sheight;
                }
            } else {
                result[0] = 0;
                // Otherwise the width-fitted rectangle is centred on the full screen height; y is
                // negative when it is taller than the screen.
                result[1] = (ScreenUtils.getScreenHeight() - sheight) / 2;
                result[2] = swidth;
                result[3] = sheight;
            }
        }
        return result;
    }

    public static void animate(long duration, View to,
                               int x, int y, int width, int height,
                               int position_width, int position_height) {
        // position_width and position_height are the source's own size, not the target size.
        int des[] = getDes(position_width, position_height);
        AnimatorUtil.transitionAnimate(to, duration, x, y, width, height, des[0], des[1], des[2], des[3]);
    }

    public static void animate(View coverView, VideoPos videoPos) {
        animate(200L, coverView, videoPos.x, videoPos.y, videoPos.width, videoPos.height,
                videoPos.realWidth, videoPos.realHeight);
    }


    /**
     * 通过 Moment 获得视频宽高
     *
     * @return 第一个元素是宽，第二个元素是高
     */
    public static int[] calWHVideo(Moment moment) {
        int[] result = new int[2];
        // Assumes there is at least one media. If there are several video attributes the last one
        // wins; with none the result stays {0, 0}, which getDes treats as its fallback case.
        for (TLRPC.DocumentAttribute documentAttribute : moment.medias.get(0).document.attributes) {
            if (documentAttribute instanceof TLRPC.TL_documentAttributeVideo) {
                result[0] = documentAttribute.w;
                result[1] = documentAttribute.h;
            }
        }
        return result;
    }
}
