/*
 * Fetches three pieces of account-related data over HTTP and reports each to the attached main
 * view. Each method subscribes through addHttpSubscribe with a subscriber whose onNext inspects
 * the wrapped result. Only the new-user list gets extra handling: its users are registered first
 * and the list is delivered on the UI thread.
 */
package org.telegram.ui.mvp.main.presenter;

import com.blankj.utilcode.util.ObjectUtils;

import java.util.ArrayList;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.GreekNum;
import org.telegram.entity.response.MomentUpdate;
import org.telegram.entity.response.NewUserMsg;
import org.telegram.entity.response.NewUserMsgList;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.main.contract.MainContract;

public class MainPresenter extends RxPresenter<MainContract.View> {
  /**
   * Before the view sees the list, every returned requesting user is put into the messages
   * controller of the currently selected account. A result that is empty or has no list still
   * reaches the view as an empty list, so stale entries can be cleared.
   */
  public void getCurNewUserList() {
    addHttpSubscribe(mBaseApi.getCurNewUserList(), new CommonSubscriber<RespResult<NewUserMsgList>>() {
      @Override
      public void onNext(RespResult<NewUserMsgList> result) {
        if (!result.isEmpty() && !ObjectUtils.isEmpty(result.get().list)) {
          for (NewUserMsg msg : result.get().list) {
            MessagesController.getInstance(UserConfig.selectedAccount).putUser(msg.req_user, false);
          }
          AndroidUtilities.runOnUIThread(() -> {
            // The view is checked again inside the posted task because it may detach between the
            // network reply and the UI thread running the task.
            if (mView != null) {
              mView.onNewUserList(result.get().list);
            }
          });
        } else {
          AndroidUtilities.runOnUIThread(() -> {
            if (mView != null) {
              mView.onNewUserList(new ArrayList<>());
            }
          });
        }
      }
    });
  }

  public void getMomentUpdate() {
    addHttpSubscribe(mBaseApi.getMomentUpdate(),new CommonSubscriber<RespResult<MomentUpdate>>(){
      @Override
      public void onNext(RespResult<MomentUpdate> momentUpdateRespResult) {
        // An empty result produces no callback, so the view keeps whatever it showed before.
        if (!momentUpdateRespResult.isEmpty()) {
          mView.onMomentUpdate(momentUpdateRespResult.get());
        }
      }
    });
  }

  public void getUnreadGreetsNum(){
    addHttpSubscribe(mBaseApi.getUnreadGreetsNum(), new CommonSubscriber<RespResult<GreekNum>>() {
      @Override
      public void onNext(RespResult<GreekNum> greekNumRespResult) {
        // As with moment updates, an empty result is dropped without notifying the view.
        if (!greekNumRespResult.isEmpty()) {
          mView.onUnreadGreetsNum(greekNumRespResult.get());
        }
      }
    });
  }
}
