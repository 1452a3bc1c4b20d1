/*
 * Fetches a group's QR-code identifier from the server, or resets it to a new one, and passes any
 * non-blank result to the view's showQrCode. The two methods share the same response handling and
 * differ only in which API call they make. An empty response or a blank string leaves the view
 * unchanged.
 */
package org.telegram.ui.mvp.groupdetail.presenter;

import com.blankj.utilcode.util.StringUtils;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.CommonString;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.groupdetail.contract.GroupQrCodeContract;

public class GroupQrCodePresenter extends RxPresenter<GroupQrCodeContract.View> {

    public void getQrCodeUuid(long chatId) {
        addHttpSubscribe(mBaseApi.getQrCodeUuid(2, chatId), new CommonSubscriber<RespResult<CommonString>>() {
            @Override
            public void onNext(RespResult<CommonString> respResult) {
                if (respResult.isEmpty()) {
                    return;
                }
                String uuid = respResult.get().result;
                // StringUtils.isSpace is true for null, empty and all-whitespace strings, so none
                // of these reaches showQrCode.
                if (StringUtils.isSpace(uuid)) {
                    return;
                }
                mView.showQrCode(uuid);
            }
        });
    }

    /**
     * Handles the response exactly as getQrCodeUuid does, so the view cannot tell a reset
     * identifier from a fetched one.
     */
    public void resetQrCodeUuid(long chatId) {
        addHttpSubscribe(mBaseApi.resetQrCodeUuid(2, chatId), new CommonSubscriber<RespResult<CommonString>>() {
            @Override
            public void onNext(RespResult<CommonString> respResult) {
                if (respResult.isEmpty()) {
                    return;
                }
                String uuid = respResult.get().result;
                if (StringUtils.isSpace(uuid)) {
                    return;
                }
                mView.showQrCode(uuid);
            }
        });
    }
}
