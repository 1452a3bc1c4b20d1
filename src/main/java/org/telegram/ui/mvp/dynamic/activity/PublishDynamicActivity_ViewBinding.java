/*
 * Binds the moment composer. The constructor fills nine view fields from source and wires five
 * tappable views to setVisibility, selectCover, insertTopic (twice) and setLocation. The tap views
 * are held in view0 to view4, because most of them have no field on the activity. unbind detaches
 * each listener after clearing the fields. Every lookup is required, so a missing id stops binding
 * with an exception that names the field or method.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.anupcowkur.reservoir.Reservoir;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.guoliao.im.R;
import com.tbruyelle.rxpermissions2.RxPermissions;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import org.telegram.base.AlbumActivity;
import org.telegram.base.BaseAdapter;
import org.telegram.entity.eventbus.SetDynamicVisibilityEvent;
import org.telegram.entity.eventbus.SetVideoCoverEvent;
import org.telegram.entity.item.CreateLabelBean;
import org.telegram.entity.item.MultiItem;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.MomentTopic;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.ImageLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MediaController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.TiktokEditText;
import org.telegram.ui.Components.dialog.BottomListDialog;
import org.telegram.ui.Components.dialog.adapter.BottomListAdapter;
import org.telegram.ui.fragment.MyActivity;
import org.telegram.ui.mvp.camera.activity.CameraActivity;
import org.telegram.ui.mvp.chat.fragment.AlbumFragment;
import org.telegram.ui.mvp.dynamic.adapter.PublishDynamicAdapter;
import org.telegram.ui.mvp.dynamic.contract.PublishDynamicContract;
import org.telegram.ui.mvp.dynamic.presenter.PublishDynamicPresenter;
import org.telegram.ui.mvp.videocover.activity.VideoCoverSettingActivity;

/**
 * Binds PublishDynamicActivity's views and taps (ButterKnife's binding, written by hand like the others here).
 */
public class PublishDynamicActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind nulls it and uses null to detect a repeated call.
     */
    private PublishDynamicActivity target;
    /**
     * Tap views kept only so unbind can remove their listeners. They are numbered in the order
     * they are bound.
     */
    private View view0;
    private View view1;
    private View view2;
    private View view3;
    private View view4;

    public PublishDynamicActivity_ViewBinding(final PublishDynamicActivity target, View source) {
        this.target = target;
        target.mLlSelectCover = Utils.findRequiredViewAsType(source, R.id.llSelectCover, "field 'mLlSelectCover'", LinearLayout.class);
        // The cast requires that etContent is a TiktokEditText or a subclass; otherwise binding
        // throws here.
        target.mEtContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'mEtContent'", TiktokEditText.class);
        target.mIvLocation = Utils.findRequiredViewAsType(source, R.id.ivLocation, "field 'mIvLocation'", ImageView.class);
        target.mIvUserVisibility = Utils.findRequiredViewAsType(source, R.id.ivUserVisibility, "field 'mIvUserVisibility'", ImageView.class);
        target.tvSeeTip = Utils.findRequiredViewAsType(source, R.id.tvSeeTip, "field 'tvSeeTip'", TextView.class);
        target.mTvLocation = Utils.findRequiredViewAsType(source, R.id.tvLocation, "field 'mTvLocation'", TextView.class);
        // tvTopic is a field here and is also bound again below as the tap target view3.
        target.tvTopic = Utils.findRequiredViewAsType(source, R.id.tvTopic, "field 'tvTopic'", TextView.class);
        target.recyclerViewTopic = Utils.findRequiredViewAsType(source, R.id.rvTopic, "field 'recyclerViewTopic'", RecyclerView.class);
        target.mTvVisibility = Utils.findRequiredViewAsType(source, R.id.tvVisibility, "field 'mTvVisibility'", TextView.class);
        // Found by the id mTvVisibility. The message names only setVisibility, so a missing id is
        // reported against that method.
        view0 = Utils.findRequiredView(source, R.id.mTvVisibility, "method 'setVisibility'");
        view0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setVisibility();
            }
        });
        // A tap on tvMedias calls selectCover. tvMedias has no field on the activity, so view1 is
        // the only reference kept to it.
        view1 = Utils.findRequiredView(source, R.id.tvMedias, "method 'selectCover'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectCover();
            }
        });
        // The insert-topic row and tvTopic both call insertTopic, each through its own listener,
        // so a tap on either starts the same flow.
        view2 = Utils.findRequiredView(source, R.id.llInsertTopic, "method 'insertTopic'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.insertTopic();
            }
        });
        // This is the same view as the tvTopic field. Keeping it in view3 lets unbind remove its
        // listener after the field is nulled.
        view3 = Utils.findRequiredView(source, R.id.tvTopic, "method 'insertTopic'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.insertTopic();
            }
        });
        view4 = Utils.findRequiredView(source, R.id.llLocation, "method 'setLocation'");
        // Debounced like the rest. While one tap waits for the main thread, a second tap on any of
        // these views is dropped.
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setLocation();
            }
        });
    }

    @Override
    public void unbind() {
        PublishDynamicActivity target = this.target;
        if (target == null) {
            // A second unbind throws, because target was already cleared.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mLlSelectCover = null;
        target.mEtContent = null;
        target.mIvLocation = null;
        target.mIvUserVisibility = null;
        target.tvSeeTip = null;
        target.mTvLocation = null;
        target.tvTopic = null;
        target.recyclerViewTopic = null;
        target.mTvVisibility = null;
        // Every listener captures target. Removing them stops these views from keeping the
        // activity reachable.
        view0.setOnClickListener(null);
        view0 = null;
        view1.setOnClickListener(null);
        view1 = null;
        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
        view4.setOnClickListener(null);
        view4 = null;
    }
}
