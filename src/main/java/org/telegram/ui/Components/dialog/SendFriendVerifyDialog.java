/*
 * Shows a dialog where the user types a short verification note and sends a friend request for a
 * given user. showDialog builds and shows it. initViewAndData caps the note length, and initEvent
 * maps the left button to closing and the right button to the request. The request goes through
 * RxUtil and is held in a CompositeDisposable that dismiss clears, so a request still pending when
 * the dialog closes is disposed.
 */
package org.telegram.ui.Components.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.guoliao.im.R;

import io.reactivex.disposables.CompositeDisposable;

import org.telegram.base.SimpleDialog;
import org.telegram.component.CharLengthInputFilter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.BoolResponse;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.RxUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;

public class SendFriendVerifyDialog extends SimpleDialog {

    @BindView(R.id.et_message)
    EditText mEtMessage;
    private TLRPC.User currentUser;
    private CompositeDisposable mCompositeDisposable;

    public SendFriendVerifyDialog(Context context, TLRPC.User currentUser) {
        super(context);

        this.currentUser = currentUser;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        // With auto-dismiss off, closing is left to the explicit dismiss calls in this class:
        // cancel, or a successful reply.
        setIsAutoDismiss(false);
        setShowGravity(Gravity.CENTER_HORIZONTAL);

        // The note is capped at 100 by CharLengthInputFilter; how characters are counted is
        // decided inside that filter.
        mEtMessage.setFilters(new InputFilter[]{new CharLengthInputFilter(100)});
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // clear, unlike dispose, leaves the composite usable, so a later request on this same
        // instance can still be tracked.
        if (mCompositeDisposable != null) mCompositeDisposable.clear();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        setOnClickListener(new OnClickCallback() {
            @Override
            public void onLeftClickListener(View v) {
                dismiss();
            }

            @Override
            public void onRightClickListener(View v) {
                sendFriendVerify();
            }
        });
    }

    private void sendFriendVerify() {

        // Sends the target user's id, the typed note, the remark name and add_channel from the
        // user's extended data, so currentUser must be non-null here.
        mCompositeDisposable.add(RxUtil.addHttpSubscribe(BufferRequest.baseApi()
                        .addNewUser(currentUser.id, mEtMessage.getText().toString(), UserUtil.getRemarkName(currentUser), UserUtil.getUserExtend(currentUser).add_channel)
                , new CommonSubscriber<RespResult<BoolResponse>>() {
                    @Override
                    public void onNext(RespResult<BoolResponse> registerBeanRespResult) {
                        // Only a successful BoolResponse shows the toast and closes the dialog;
                        // otherwise it stays open with the note intact.
                        if (BoolResponse.isSuccess(registerBeanRespResult)) {
                            MyToastUtil.showShort(R.string.RequestAddFriendSuccess);
                            dismiss();
                        }
                    }
                }));
    }

    public static void showDialog(Context context, TLRPC.User user) {
        SendFriendVerifyDialog sendFriendVerifyDialog = new SendFriendVerifyDialog(context, user);
        sendFriendVerifyDialog.show();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.dialog_send_friend_verify;
    }
}
