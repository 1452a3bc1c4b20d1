/*
 * Connects the activity's annotated view fields and click handlers to views in its inflated
 * layout, and undoes that link on unbind. The constructor looks up each required view by id, casts
 * the field views to their declared types, and attaches debounced click listeners to five views
 * that call the activity's select and revoke methods. unbind clears the activity's view fields and
 * removes the listeners, and may run only once per binding.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class ChangeGroupTypeActivity_ViewBinding implements Unbinder {
    /**
     * The click views are kept so unbind can remove their listeners. They are separate from the
     * mark images the activity reads as its selection state.
     */
    private ChangeGroupTypeActivity target;
    private View llSelectPublic;
    private View llSelectPrivate;
    private View flRevokeLink;
    private View llShow;
    private View llHide;

    /**
     * findRequiredView and findRequiredViewAsType throw, naming the field or method, when an id is
     * missing from the layout or has the wrong type, so the layout and the annotations must stay
     * in step.
     */
    public ChangeGroupTypeActivity_ViewBinding(final ChangeGroupTypeActivity target, View source) {
        this.target = target;
        target.mIvSelectPublic = Utils.findRequiredViewAsType(source, R.id.iv_select_public, "field 'mIvSelectPublic'", ImageView.class);
        target.mIvSelectPrivate = Utils.findRequiredViewAsType(source, R.id.iv_select_private, "field 'mIvSelectPrivate'", ImageView.class);
        target.mTvTypeTip = Utils.findRequiredViewAsType(source, R.id.tv_type_tip, "field 'mTvTypeTip'", TextView.class);
        target.mTvLink = Utils.findRequiredViewAsType(source, R.id.tv_link, "field 'mTvLink'", TextView.class);
        target.mEtLink = Utils.findRequiredViewAsType(source, R.id.et_link, "field 'mEtLink'", EditText.class);
        target.mTvWarning = Utils.findRequiredViewAsType(source, R.id.tv_warning, "field 'mTvWarning'", TextView.class);
        target.mTvLinkTip = Utils.findRequiredViewAsType(source, R.id.tv_link_tip, "field 'mTvLinkTip'", TextView.class);
        target.mIvSelectShow = Utils.findRequiredViewAsType(source, R.id.iv_select_show, "field 'mIvSelectShow'", ImageView.class);
        target.mIvSelectHide = Utils.findRequiredViewAsType(source, R.id.iv_select_hide, "field 'mIvSelectHide'", ImageView.class);
        target.mLlRevokeLink = Utils.findRequiredViewAsType(source, R.id.ll_revoke_link, "field 'mLlRevokeLink'", LinearLayout.class);
        target.mLlGroupHistory = Utils.findRequiredViewAsType(source, R.id.ll_group_history, "field 'mLlGroupHistory'", LinearLayout.class);
        target.tvLinkTypeTitle = Utils.findRequiredViewAsType(source, R.id.tvLinkTypeTitle, "field 'tvLinkTypeTitle'", TextView.class);
        // Clicks are taken by the ll_select_public view rather than by the mark image bound above.
        llSelectPublic = Utils.findRequiredView(source, R.id.ll_select_public, "method 'selectPublic'");
        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // handled, so a fast double tap runs selectPublic only once.
        llSelectPublic.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectPublic();
            }
        });
        llSelectPrivate = Utils.findRequiredView(source, R.id.ll_select_private, "method 'selectPrivate'");
        llSelectPrivate.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectPrivate();
            }
        });
        flRevokeLink = Utils.findRequiredView(source, R.id.fl_revoke_link, "method 'revokeLink'");
        flRevokeLink.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.revokeLink();
            }
        });
        llShow = Utils.findRequiredView(source, R.id.ll_show, "method 'selectShow'");
        llShow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectShow();
            }
        });
        llHide = Utils.findRequiredView(source, R.id.ll_hide, "method 'selectHide'");
        llHide.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectHide();
            }
        });
    }

    @Override
    public void unbind() {
        ChangeGroupTypeActivity target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mIvSelectPublic = null;
        target.mIvSelectPrivate = null;
        target.mTvTypeTip = null;
        target.mTvLink = null;
        target.mEtLink = null;
        target.mTvWarning = null;
        target.mTvLinkTip = null;
        target.mIvSelectShow = null;
        target.mIvSelectHide = null;
        target.mLlRevokeLink = null;
        target.mLlGroupHistory = null;
        target.tvLinkTypeTitle = null;
        // Removing the listeners stops clicks from reaching the activity once its view fields have
        // been cleared.
        llSelectPublic.setOnClickListener(null);
        llSelectPublic = null;
        llSelectPrivate.setOnClickListener(null);
        llSelectPrivate = null;
        flRevokeLink.setOnClickListener(null);
        flRevokeLink = null;
        llShow.setOnClickListener(null);
        llShow = null;
        llHide.setOnClickListener(null);
        llHide = null;
    }
}
