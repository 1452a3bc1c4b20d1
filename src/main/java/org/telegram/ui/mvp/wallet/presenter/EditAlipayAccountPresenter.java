/*
 * Adds, updates and deletes Alipay accounts through the inherited API, and reports each outcome to
 * the view with an operation code: 1 for add, 2 for update, 3 for delete. Adding and deleting also
 * keep the account-scoped preference "select_withdraw_account" in step with the server; that
 * preference holds the chosen withdrawal account as JSON.
 */
package org.telegram.ui.mvp.wallet.presenter;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.item.WithdrawChooseBean;
import org.telegram.entity.response.AliPay;
import org.telegram.entity.response.BoolResponse;
import org.telegram.myUtil.GsonUtil;
import org.telegram.myUtil.SPUtil;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.wallet.contract.EditAlipayAccountContract;

public class EditAlipayAccountPresenter extends RxPresenter<EditAlipayAccountContract.View> {

	/**
	 * 添加支付宝账号
	 */
	public void addAccount(String alipay_name, String alipay_account) {
		CommonSubscriber subscriber = new CommonSubscriber<RespResult<AliPay>>() {

			@Override
			public void onNext(RespResult<AliPay> result) {
				if (!result.isEmpty()) {
					// Only a blank or missing selection is filled, so the first account added
					// becomes the selection and an existing choice is never replaced.
					if (StringUtils.isSpace(SPUtil.getAccountSP().getString("select_withdraw_account"))) {
						SPUtil.getAccountSP().put("select_withdraw_account", GsonUtils.toJson(new WithdrawChooseBean(result.get())));
					}
					mView.onOperateCallback(1, result.get());
				}
			}

		};
		// The API takes the account before the name, the reverse of this method's parameter order.
		addHttpSubscribe(mBaseApi.addAliPay(alipay_account, alipay_name), subscriber, 1);
	}

	/**
	 * 修改
	 */
	public void updateAccount(long id, String alipay_name, String alipay_account) {
		CommonSubscriber subscriber = new CommonSubscriber<RespResult<BoolResponse>>() {

			@Override
			public void onNext(RespResult<BoolResponse> result) {
				if (BoolResponse.isSuccess(result)) {
					mView.onOperateCallback(2, null);
				}
			}

		};
		addHttpSubscribe(mBaseApi.updateAliPay(alipay_account, alipay_name, id), subscriber, 1);
	}

	/**
	 * 删除
	 */
	public void deleteAccount(long id) {
		CommonSubscriber subscriber = new CommonSubscriber<RespResult<BoolResponse>>() {

			@Override
			public void onNext(RespResult<BoolResponse> result) {
				if (BoolResponse.isSuccess(result)) {
					// After a delete, the stored selection is cleared only if it names this Alipay
					// id, so the selection never points at the removed account.
					WithdrawChooseBean chooseBean = GsonUtil.fromJson(SPUtil.getAccountSP().getString("select_withdraw_account"), WithdrawChooseBean.class);
					if (chooseBean != null && chooseBean.aliPay != null && chooseBean.aliPay.id == id) {
						SPUtil.getAccountSP().remove("select_withdraw_account");
					}
					mView.onOperateCallback(3, null);
				}
			}

		};
		addHttpSubscribe(mBaseApi.deleteAliPay(id), subscriber, 1);
	}

}
