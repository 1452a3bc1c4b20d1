/*
 * Adds, updates and deletes bank cards, and looks up a bank name from a card number, all through
 * the inherited API. Results reach the view as operation codes 1 (add), 2 (update) and 3 (delete),
 * or through setBankName. Add and delete also maintain the account-scoped
 * "select_withdraw_account" preference, which stores the chosen withdrawal account as JSON.
 */
package org.telegram.ui.mvp.wallet.presenter;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.item.WithdrawChooseBean;
import org.telegram.entity.response.BankCard;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.CommonString;
import org.telegram.myUtil.GsonUtil;
import org.telegram.myUtil.SPUtil;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.wallet.contract.EditBankCardContract;

public class EditBankCardPresenter extends RxPresenter<EditBankCardContract.View> {

	/**
	 * 添加银行卡
	 */
	public void addBankCard(String user_name, String bank_name, String bank_num, String bank_deposit) {
		CommonSubscriber subscriber = new CommonSubscriber<RespResult<BankCard>>() {

			@Override
			public void onNext(RespResult<BankCard> result) {
				if (!result.isEmpty()) {
					// A new card is stored as the selection only when none is saved yet, so an
					// earlier choice, whether Alipay or card, stays in place.
					if (StringUtils.isSpace(SPUtil.getAccountSP().getString("select_withdraw_account"))) {
						SPUtil.getAccountSP().put("select_withdraw_account", GsonUtils.toJson(new WithdrawChooseBean(result.get())));
					}
					mView.onOperateCallback(1, result.get());
				}
			}

		};
		addHttpSubscribe(mBaseApi.addBankCard(user_name, bank_name, bank_num, bank_deposit), subscriber, 1);
	}

	/**
	 * 修改
	 */
	public void updateBankCard(long id, String user_name, String bank_name, String bank_num, String bank_deposit) {
		CommonSubscriber subscriber = new CommonSubscriber<RespResult<BoolResponse>>() {

			@Override
			public void onNext(RespResult<BoolResponse> result) {
				if (BoolResponse.isSuccess(result)) {
					mView.onOperateCallback(2, null);
				}
			}

		};
		// The id goes last in the API call, although it is the first parameter of this method.
		addHttpSubscribe(mBaseApi.updateBankCard(user_name, bank_name, bank_num, bank_deposit, id), subscriber, 1);
	}

	/**
	 * 删除
	 */
	public void deleteBankCard(long id) {
		CommonSubscriber subscriber = new CommonSubscriber<RespResult<BoolResponse>>() {

			@Override
			public void onNext(RespResult<BoolResponse> result) {
				if (BoolResponse.isSuccess(result)) {
					WithdrawChooseBean chooseBean = GsonUtil.fromJson(SPUtil.getAccountSP().getString("select_withdraw_account"), WithdrawChooseBean.class);
					// The selection is cleared only when it is this card; a selected Alipay
					// account has a null bankCard and is left alone.
					if (chooseBean != null && chooseBean.bankCard != null && chooseBean.bankCard.id == id) {
						SPUtil.getAccountSP().remove("select_withdraw_account");
					}
					mView.onOperateCallback(3, null);
				}
			}

		};
		addHttpSubscribe(mBaseApi.deleteBankCard(id), subscriber, 1);
	}

	/**
	 * 根据银行卡账号获取银行名字
	 */
	public void getBankNameByNo(int num) {
		CommonSubscriber subscriber = new CommonSubscriber<RespResult<CommonString>>() {

			@Override
			public void onNext(RespResult<CommonString> result) {
				// With an empty result setBankName is not called, so the view keeps its current
				// bank name.
				if (!result.isEmpty()) {
					mView.setBankName(result.get().result);
				}
			}
		};
		addHttpSubscribe(mBaseApi.getBankNameByNo(num), subscriber);
	}
}
