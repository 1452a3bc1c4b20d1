/*
 * Lets the current user pick a moment range setting from four radio buttons. initViewAndData looks
 * up the logged-in user and checks the button that matches the stored range. Checking a button
 * sends the matching number of seconds to the server. A successful reply writes it into the user's
 * extended data, saves the config, posts privacyRulesUpdated and shows a toast. The dialog closes
 * after each reply, and closing clears the CompositeDisposable that holds pending requests.
 */
package org.telegram.ui.Components.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.guoliao.im.R;

import io.reactivex.disposables.CompositeDisposable;

import org.telegram.base.SimpleDialog;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.AccountInstance;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.RxUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;

public class OtherCanSeeMomentRangeDialog extends SimpleDialog {
    @BindView(R.id.radio_group)
    RadioGroup mRadioGroup;
    /**
     * Created in initViewAndData; collects each request so dismissal can dispose them.
     */
    private CompositeDisposable mCompositeDisposable;
    private TLRPC.User user;
    /**
     * The last chosen value in seconds; the response callback reads this field when the reply
     * arrives.
     */
    private int ttl;

    public OtherCanSeeMomentRangeDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        mCompositeDisposable = new CompositeDisposable();
        user = AccountInstance.getInstance(UserConfig.selectedAccount).getMessagesController().getUser(UserConfig.getInstance().clientUserId);
        // With no cached user no button is checked, though the listener is still attached in
        // initEvent.
        if (user == null) {
            return;
        }
        int momentRange = UserUtil.getMomentRange(user);
        // 365 / 2 is integer division, so button 1 is 182 days = 15,724,800 s; 30 days = 2,592,000
        // s and 3 days = 259,200 s; any other stored value checks nothing.
        if (momentRange == Integer.MAX_VALUE) {
            mRadioGroup.check(R.id.radio_button_4);
        } else if (momentRange == 365 / 2 * 24 * 3600) {
            mRadioGroup.check(R.id.radio_button_1);
        } else if (momentRange == 30 * 24 * 3600) {
            mRadioGroup.check(R.id.radio_button_2);
        } else if (momentRange == 3 * 24 * 3600) {
            mRadioGroup.check(R.id.radio_button_3);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Clearing disposes any request still in flight, so a late reply neither updates the user
        // nor dismisses again.
        setOnDismissListener(dialog -> {
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear();
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reset first, so an id outside the four buttons sends 0.
                ttl = 0;
                if (checkedId == R.id.radio_button_1) {
                    ttl = 365 / 2 * 24 * 3600;
                } else if (checkedId == R.id.radio_button_2) {
                    ttl = 30 * 24 * 3600;
                } else if (checkedId == R.id.radio_button_3) {
                    ttl = 3 * 24 * 3600;
                } else if (checkedId == R.id.radio_button_4) {
                    ttl = Integer.MAX_VALUE;
                }
                mCompositeDisposable.add(RxUtil.addHttpSubscribe(BufferRequest.baseApi().setNewPrivacy(4, ttl), new CommonSubscriber<RespResult<BoolResponse>>() {
                    @Override
                    public void onNext(RespResult<BoolResponse> boolResponseRespResult) {
                        // Only a successful result updates local state; the dialog is dismissed
                        // either way.
                        if (boolResponseRespResult.get().isSuccess()) {
                            UserExtend userExtend = UserUtil.getUserExtend(user);
                            userExtend.user_moment_over_time = ttl;
                            UserUtil.putUserExtend(user, userExtend);
                            // Persists the changed user extension before listeners of
                            // privacyRulesUpdated react.
                            UserConfig.getInstance().saveConfig(true);
                            NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.privacyRulesUpdated);
                            MyToastUtil.showShort(R.string.SetMomentRangeSuccessHint);
                        }
                        dismiss();
                    }
                }));
            }
        });
    }

    @Override
    protected int getLayoutById() {
        return R.layout.dialog_other_can_see_moment_range;
    }
}
