// Stand-in for CombineBitmap (served by no registry): told when a combined image starts and is done.
package com.othershe.combinebitmap.listener;

import android.graphics.Bitmap;

public interface OnProgressListener {

    void onStart();

    void onComplete(Bitmap bitmap);
}
