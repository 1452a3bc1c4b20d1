/*
 * Assigns VideoCoverSettingActivity's cover image and time bar from the inflated layout and nulls
 * them on unbind. It adds no listeners; the activity sets its own.
 */
package org.telegram.ui.mvp.videocover.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.guoliao.im.R;
import org.telegram.base.SimpleActivity;
import org.telegram.entity.eventbus.SetVideoCoverEvent;
import org.telegram.messenger.MediaController;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;

/**
 * Binds VideoCoverSettingActivity's views and taps (ButterKnife's binding, written by hand like the others here).
 */
public class VideoCoverSettingActivity_ViewBinding implements Unbinder {
    private VideoCoverSettingActivity target;

    public VideoCoverSettingActivity_ViewBinding(final VideoCoverSettingActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is missing or the view has another type,
        // naming the field in the message.
        target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
        target.mSbTime = Utils.findRequiredViewAsType(source, R.id.sb_time, "field 'mSbTime'", SeekBar.class);
    }

    @Override
    public void unbind() {
        VideoCoverSettingActivity target = this.target;
        // Unbinding twice throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mIvCover = null;
        target.mSbTime = null;
    }
}
