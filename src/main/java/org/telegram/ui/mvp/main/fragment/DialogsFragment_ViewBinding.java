/*
 * Binds eight view fields of DialogsFragment and attaches debounced click listeners to six views,
 * each calling one fragment method: call row, audio bar, playback button, search row, audio close
 * and audio state. Views that serve as both a field and a click source are looked up once and cast
 * to the field type. The other three views only get listeners and are never stored on the
 * fragment. Each clickable view is also kept here so unbind can detach its listener after clearing
 * the fields.
 */
package org.telegram.ui.mvp.main.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class DialogsFragment_ViewBinding implements Unbinder {
    private DialogsFragment target;

    /**
     * The six View fields below exist only so unbind can remove the click listeners they were
     * given.
     */
    private View rlCallView;

    private View llAudioView;

    private View ivAudioPlaybackView;

    private View rlSearchView;

    private View ivAudioCloseView;

    private View ivAudioStateView;

    public DialogsFragment_ViewBinding(final DialogsFragment target, View source) {
        this.target = target;

        target.mFlActionBar = Utils.findRequiredViewAsType(source, R.id.fl_actionbar, "field 'mFlActionBar'", FrameLayout.class);
        target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", LinearLayout.class);
        // The error text names both the field and the method, so a missing rl_call reports both
        // uses.
        View view = Utils.findRequiredView(source, R.id.rl_call, "field 'mRlCall' and method 'call'");
        target.mRlCall = Utils.castView(view, R.id.rl_call, "field 'mRlCall'", RelativeLayout.class);
        rlCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.call();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_audio, "field 'mLlAudio' and method 'showAudioMessage'");
        target.mLlAudio = Utils.castView(view, R.id.ll_audio, "field 'mLlAudio'", LinearLayout.class);
        llAudioView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showAudioMessage();
            }
        });
        target.mTvAudioName = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mTvAudioName'", TextView.class);
        target.tv_search_content = Utils.findRequiredViewAsType(source, R.id.tv_search_content, "field 'tv_search_content'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_audio_playback, "field 'mIvAudioPlayback' and method 'playback'");
        target.mIvAudioPlayback = Utils.castView(view, R.id.iv_audio_playback, "field 'mIvAudioPlayback'", ImageView.class);
        ivAudioPlaybackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playback();
            }
        });
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", FrameLayout.class);
        // rl_search has no fragment field here; it is looked up only to attach the search click
        // handler.
        view = Utils.findRequiredView(source, R.id.rl_search, "method 'search'");
        rlSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.search();
            }
        });
        // The close and state icons likewise get listeners only; the fragment keeps no reference
        // to them.
        view = Utils.findRequiredView(source, R.id.iv_audio_close, "method 'closeAudio'");
        ivAudioCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeAudio();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_audio_state, "method 'pauseAudio'");
        ivAudioStateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.pauseAudio();
            }
        });
    }

    @Override
    public void unbind() {
        DialogsFragment target = this.target;
        // target is nulled right after this check, so a second unbind throws instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFlActionBar = null;
        target.mLlTop = null;
        target.mRlCall = null;
        target.mLlAudio = null;
        target.mTvAudioName = null;
        target.tv_search_content = null;
        target.mIvAudioPlayback = null;
        target.llContainer = null;

        // Each listener holds the fragment, so it is removed and the view reference dropped.
        rlCallView.setOnClickListener(null);
        rlCallView = null;
        llAudioView.setOnClickListener(null);
        llAudioView = null;
        ivAudioPlaybackView.setOnClickListener(null);
        ivAudioPlaybackView = null;
        rlSearchView.setOnClickListener(null);
        rlSearchView = null;
        ivAudioCloseView.setOnClickListener(null);
        ivAudioCloseView = null;
        ivAudioStateView.setOnClickListener(null);
        ivAudioStateView = null;
    }
}
