/*
 * Resolves a scanned QR code through the backend and routes the outcome to the camera scan view.
 * Type 3 codes are looked up as payment codes; when one is valid, a transfer opens to the returned
 * user. Every other type is exchanged for a numeric id, which is handed back to the view together
 * with the original type. Empty or unusable responses show an "already invalid" toast instead of
 * calling the view.
 */
package org.telegram.ui.mvp.camera.presenter;

import com.guoliao.im.R;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.CommonLong;
import org.telegram.entity.response.PayQrCodeInfo;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.camera.contract.CameraScanContract;

public class CameraScanPresenter extends RxPresenter<CameraScanContract.View> {
    public void getIdByUuid(int qrType, String qrCode) {
        // Only type 3 takes the payment path. Any other value, including unknown ones, goes
        // through the uuid lookup.
        if (qrType == 3) {
            addHttpSubscribe(
                    mBaseApi.getPayQrCodeInfo(qrCode),
                    new CommonSubscriber<RespResult<PayQrCodeInfo>>() {
                        @Override
                        public void onNext(RespResult<PayQrCodeInfo> result) {
                            // A response with no body, or with a null payload, counts as an
                            // invalid code.
                            if (result.isEmpty() || result.get() == null) {
                                MyToastUtil.showShort(R.string.QrCodeAlreadyInvalid);
                            } else {
                                mView.openTransfer(result.get().user);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures in the payment lookup show the same invalid-code toast,
                            // posted to the UI thread.
                            AndroidUtilities.runOnUIThread(() -> MyToastUtil.showShort(R.string.QrCodeAlreadyInvalid));
                        }
                    });
        } else {
            addHttpSubscribe(
                    mBaseApi.getIdByUuid(qrCode),
                    new CommonSubscriber<RespResult<CommonLong>>() {
                        @Override
                        public void onNext(RespResult<CommonLong> result) {
                            // A returned id of 0 is treated as no match.
                            if (result.isEmpty() || result.get().result == 0) {
                                MyToastUtil.showShort(R.string.QrCodeAlreadyInvalid);
                            } else {
                                // The long id is narrowed to int before it reaches the view.
                                mView.onGetIdByUuid(qrType, (int) result.get().result);
                            }
                        }
                    });
        }
    }
}
