package org.telegram.ui.mvp.chat.presenter;

import java.util.ArrayList;

import org.telegram.base.RxPresenter;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;

/**
 * Presenter whose state is fixed to the account that was selected when it was constructed;
 * switching accounts later does not move these references.
 */
public class NoticePresenter extends RxPresenter {


    /**
     * Read once at construction, so the controller and storage below both bind to this same
     * account index.
     */
    private int currentAccount = UserConfig.selectedAccount;

    private MessagesController messagesController = MessagesController.getInstance(currentAccount);


    private MessagesStorage messagesStorage = MessagesStorage.getInstance(currentAccount);


    private ArrayList<TLRPC.ChannelParticipant> participants = new ArrayList<>();



}
