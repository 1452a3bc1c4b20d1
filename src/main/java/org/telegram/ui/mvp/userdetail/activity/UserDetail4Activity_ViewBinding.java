/*
 * Connects a UserDetail4Activity to the views of its layout and to its click handlers, and later
 * undoes that connection. The constructor looks up each required view by id under the source view.
 * It casts the view to the type of the field, stores it on the target and, for clickable views,
 * attaches a debouncing listener that calls a method on the target. Each of those clickable views
 * is also kept in a private field here. unbind() uses those fields to null every target field and
 * detach every listener, and it may run only once.
 */
package org.telegram.ui.mvp.userdetail.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.guoliao.im.R;

import org.telegram.ui.Components.SmoothNestedScrollLayout;

public class UserDetail4Activity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind() can reach the activity; it is set to null during unbind(), and that null
     * marks the bindings as cleared.
     */
    private UserDetail4Activity target;

    /**
     * Each of these fields holds a view that got a click listener in the constructor, so unbind()
     * can remove that listener; there are eleven, set in the constructor and nulled in unbind().
     */
    private View view7f090261;
    private View view7f09038d;
    private View view7f09038b;
    private View view7f090384;
    private View view7f090229;
    private View view7f090352;
    private View view7f0902c1;
    private View view7f09038c;
    private View view7f090388;
    private View view7f090386;
    private View view7f09022a;

    /**
     * source is the root to search. If an id is absent or the view has the wrong class,
     * ButterKnife's Utils throws IllegalStateException naming the quoted field or method, so the
     * layout must contain every id used here. Fields already assigned before such a failure stay
     * assigned.
     */
    public UserDetail4Activity_ViewBinding(final UserDetail4Activity target, View source) {
        this.target = target;

        target.rlHead = Utils.findRequiredViewAsType(source, R.id.rlHead, "field 'rlHead'", RelativeLayout.class);
        target.mLlHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'mLlHead'", LinearLayout.class);
        // Reused for each view that is both stored and clickable, so the same View object lands on
        // the target and in the matching private field.
        View view;
        view = Utils.findRequiredView(source, R.id.iv_head_avatar, "field 'mIvHeadAvatar' and method 'showBigAvatar'");
        target.mIvHeadAvatar = Utils.castView(view, R.id.iv_head_avatar, "field 'mIvHeadAvatar'", ImageView.class);
        view7f090261 = view;
        // Only doClick is overridden; the ButterKnife base class drops rapid repeat clicks before
        // they reach it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The same handler is also wired to iv_avatar further down, so both avatar views
                // open the big avatar.
                target.showBigAvatar();
            }
        });
        target.mTvHeadName = Utils.findRequiredViewAsType(source, R.id.tv_head_name, "field 'mTvHeadName'", TextView.class);
        target.mTvHeadNameHide = Utils.findRequiredViewAsType(source, R.id.tv_head_name_hide, "field 'mTvHeadNameHide'", TextView.class);
        target.mIvHeadGender = Utils.findRequiredViewAsType(source, R.id.iv_head_gender, "field 'mIvHeadGender'", ImageView.class);
        target.mTvHeadNickname = Utils.findRequiredViewAsType(source, R.id.tv_head_nickname, "field 'mTvHeadNickname'", TextView.class);
        target.mTvHeadRegion = Utils.findRequiredViewAsType(source, R.id.tv_head_region, "field 'mTvHeadRegion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_head_username, "field 'mLlHeadUserName' and method 'copyNickName'");
        target.mLlHeadUserName = Utils.castView(view, R.id.ll_head_username, "field 'mLlHeadUserName'", LinearLayout.class);
        view7f09038d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.copyNickName();
            }
        });
        target.mTvHeadUserName = Utils.findRequiredViewAsType(source, R.id.tv_head_username, "field 'mTvHeadUserName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_head_phone, "field 'mLlHeadPhone' and method 'copyPhone'");
        target.mLlHeadPhone = Utils.castView(view, R.id.ll_head_phone, "field 'mLlHeadPhone'", LinearLayout.class);
        view7f09038b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.copyPhone();
            }
        });
        target.mTvHeadPhone = Utils.findRequiredViewAsType(source, R.id.tv_head_phone, "field 'mTvHeadPhone'", TextView.class);
        target.mTvHeadIntro = Utils.findRequiredViewAsType(source, R.id.tv_head_intro, "field 'mTvHeadIntro'", TextView.class);
        target.mTvHeadDesc = Utils.findRequiredViewAsType(source, R.id.tv_head_desc, "field 'mTvHeadDesc'", TextView.class);
        target.tvCulLine = Utils.findRequiredViewAsType(source, R.id.tvCulLine, "field 'tvCulLine'", TextView.class);
        target.mTvHeadPraiseCount = Utils.findRequiredViewAsType(source, R.id.tv_head_praise_count, "field 'mTvHeadPraiseCount'", TextView.class);
        target.mTvHeadAttentionCount = Utils.findRequiredViewAsType(source, R.id.tv_head_attention_count, "field 'mTvHeadAttentionCount'", TextView.class);
        target.mTvHeadFansCount = Utils.findRequiredViewAsType(source, R.id.tv_head_fans_count, "field 'mTvHeadFansCount'", TextView.class);
        // doAction is bound here and again to ll_action below, so the header action row and the
        // title action row behave the same.
        view = Utils.findRequiredView(source, R.id.ll_head_action, "field 'mLlHeadAction' and method 'doAction'");
        target.mLlHeadAction = Utils.castView(view, R.id.ll_head_action, "field 'mLlHeadAction'", LinearLayout.class);
        view7f090384 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doAction();
            }
        });
        // Bound as a field only; it gets no listener, so it has no private field and unbind() only
        // nulls it.
        target.mLlHeadActionHide = Utils.findRequiredViewAsType(source, R.id.ll_head_action_hide, "field 'mLlHeadActionHide'", LinearLayout.class);
        target.mIvHeadAction = Utils.findRequiredViewAsType(source, R.id.iv_head_action, "field 'mIvHeadAction'", ImageView.class);
        target.mTvHeadAction = Utils.findRequiredViewAsType(source, R.id.tv_head_action, "field 'mTvHeadAction'", TextView.class);
        target.mLlTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'mLlTitle'", LinearLayout.class);
        target.mSpaceStatusBar = Utils.findRequiredViewAsType(source, R.id.space_status_bar, "field 'mSpaceStatusBar'", Space.class);
        // Second avatar view; like iv_head_avatar it calls showBigAvatar on click.
        view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar' and method 'showBigAvatar'");
        target.mIvAvatar = Utils.castView(view, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
        view7f090229 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showBigAvatar();
            }
        });
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_action, "field 'mLlAction' and method 'doAction'");
        target.mLlAction = Utils.castView(view, R.id.ll_action, "field 'mLlAction'", LinearLayout.class);
        view7f090352 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doAction();
            }
        });
        target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field 'llTop'", LinearLayout.class);
        target.mIvAction = Utils.findRequiredViewAsType(source, R.id.iv_action, "field 'mIvAction'", ImageView.class);
        target.mTvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'mTvAction'", TextView.class);
        // The right title button gets its own handler, doRightAction, unlike the two action rows
        // that share doAction.
        view = Utils.findRequiredView(source, R.id.iv_title_right_btn, "field 'mIvTitleRightBtn' and method 'doRightAction'");
        target.mIvTitleRightBtn = Utils.castView(view, R.id.iv_title_right_btn, "field 'mIvTitleRightBtn'", ImageView.class);
        view7f0902c1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doRightAction();
            }
        });
        target.mTvYear = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'mTvYear'", TextView.class);
        target.tvExpand = Utils.findRequiredViewAsType(source, R.id.tvExpand, "field 'tvExpand'", TextView.class);
        target.llName = Utils.findRequiredViewAsType(source, R.id.llName, "field 'llName'", LinearLayout.class);
        target.llTab = Utils.findRequiredViewAsType(source, R.id.llTab, "field 'llTab'", LinearLayout.class);
        target.llLine = Utils.findRequiredViewAsType(source, R.id.llLine, "field 'llLine'", LinearLayout.class);
        target.mTab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTab'", TabLayout.class);
        // Looked up without a cast, so any view class is accepted for whiteView; topWhiteView
        // below is treated the same way.
        target.whiteView = Utils.findRequiredView(source, R.id.whiteView, "field 'whiteView'");
        target.mVpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mVpContainer'", ViewPager.class);
        target.nestedParent = Utils.findRequiredViewAsType(source, R.id.nested_parent, "field 'nestedParent'", SmoothNestedScrollLayout.class);
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.rlTop, "field 'rlTop'", RelativeLayout.class);
        target.topWhiteView = Utils.findRequiredView(source, R.id.topWhiteView, "field 'topWhiteView'");
        // From here on the views set no target field; they are kept only in private fields so
        // unbind() can detach their listeners.
        view = Utils.findRequiredView(source, R.id.ll_head_praise, "method 'showGetLikeCountDialog'");
        view7f09038c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showGetLikeCountDialog();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_head_fans, "method 'enterFansPage'");
        view7f090388 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // enterFansPage and enterFollowPage receive the clicked view p0, while the other
                // handlers take no argument.
                target.enterFansPage(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_head_attention, "method 'enterFollowPage'");
        view7f090386 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enterFollowPage(p0);
            }
        });
        // The back button, like the three rows before it, only has a click binding.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
        view7f09022a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local and this.target is cleared first, so a second call finds
        // null and throws instead of clearing twice.
        UserDetail4Activity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every target field the constructor set is nulled here, 42 in all; the activity must not
        // use these views after unbind() returns.
        target.rlHead = null;
        target.mLlHead = null;
        target.mIvHeadAvatar = null;
        target.mTvHeadName = null;
        target.mTvHeadNameHide = null;
        target.mIvHeadGender = null;
        target.mTvHeadNickname = null;
        target.mTvHeadRegion = null;
        target.mLlHeadUserName = null;
        target.mTvHeadUserName = null;
        target.mLlHeadPhone = null;
        target.mTvHeadPhone = null;
        target.mTvHeadIntro = null;
        target.mTvHeadDesc = null;
        target.tvCulLine = null;
        target.mTvHeadPraiseCount = null;
        target.mTvHeadAttentionCount = null;
        target.mTvHeadFansCount = null;
        target.mLlHeadAction = null;
        target.mLlHeadActionHide = null;
        target.mIvHeadAction = null;
        target.mTvHeadAction = null;
        target.mLlTitle = null;
        target.mSpaceStatusBar = null;
        target.mIvAvatar = null;
        target.mTvName = null;
        target.mLlAction = null;
        target.llTop = null;
        target.mIvAction = null;
        target.mTvAction = null;
        target.mIvTitleRightBtn = null;
        target.mTvYear = null;
        target.tvExpand = null;
        target.llName = null;
        target.llTab = null;
        target.llLine = null;
        target.mTab = null;
        target.whiteView = null;
        target.mVpContainer = null;
        target.nestedParent = null;
        target.rlTop = null;
        target.topWhiteView = null;

        // Each listener captures the target, so removing it means the views no longer reach the
        // activity through it. Each private field is then nulled. All eleven are set by a
        // successful constructor, so none is null here.
        view7f090261.setOnClickListener(null);
        view7f090261 = null;
        view7f09038d.setOnClickListener(null);
        view7f09038d = null;
        view7f09038b.setOnClickListener(null);
        view7f09038b = null;
        view7f090384.setOnClickListener(null);
        view7f090384 = null;
        view7f090229.setOnClickListener(null);
        view7f090229 = null;
        view7f090352.setOnClickListener(null);
        view7f090352 = null;
        view7f0902c1.setOnClickListener(null);
        view7f0902c1 = null;
        view7f09038c.setOnClickListener(null);
        view7f09038c = null;
        view7f090388.setOnClickListener(null);
        view7f090388 = null;
        view7f090386.setOnClickListener(null);
        view7f090386 = null;
        view7f09022a.setOnClickListener(null);
        view7f09022a = null;
    }
}
