// Stand-in for CombineBitmap (served by no registry): joins up to nine bitmaps into one square image
// (group avatars) with the layout manager's grid, and hands it to the listener on the main thread.
package com.othershe.combinebitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.othershe.combinebitmap.layout.WechatLayoutManager;
import com.othershe.combinebitmap.listener.OnProgressListener;

public final class CombineBitmap {

    private CombineBitmap() {
    }

    public static Builder init(Context context) {
        return new Builder();
    }

    public static final class Builder {

        private WechatLayoutManager layoutManager = new WechatLayoutManager();
        private int gap;
        private int gapColor;
        private int size;
        private Bitmap[] bitmaps = new Bitmap[0];
        private OnProgressListener listener;

        public Builder setLayoutManager(WechatLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        public Builder setGap(int gap) {
            this.gap = gap;
            return this;
        }

        public Builder setGapColor(int gapColor) {
            this.gapColor = gapColor;
            return this;
        }

        /** Width and height of the combined image in pixels. */
        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setBitmaps(Bitmap... bitmaps) {
            this.bitmaps = bitmaps;
            return this;
        }

        public Builder setOnProgressListener(OnProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public void build() {
            if (listener != null) {
                listener.onStart();
            }
            // The image is made at once on the calling thread here, unlike CombineBitmap, which
            // loads and combines its images in the background.
            Bitmap result = layoutManager.combine(Math.max(1, size), gap, gapColor, bitmaps);
            if (listener == null) {
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener.onComplete(result);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(result));
            }
        }
    }
}
