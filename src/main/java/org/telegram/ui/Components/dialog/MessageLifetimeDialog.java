/*
 * Edits an encrypted chat's ttl with a number picker of 21 positions. Positions 1-15 stand for the
 * same ttl values, and 16-20 stand for 30, 60, 3600, 86400 and 604800; position 0 is ttl 0 and is
 * labelled with the forever string. initViewAndData maps the current ttl to a position and
 * installs a label formatter. done, reached through the done button, maps the position back and,
 * only if the ttl changed, sends a TTL message and stores the chat.
 */
package org.telegram.ui.Components.dialog;

import android.content.Context;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.SimpleDialog;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.SecretChatHelper;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.NumberPicker;

public class MessageLifetimeDialog extends SimpleDialog {
    /**
     * Edited in place: done writes the new ttl into this object before sending it.
     */
    private TLRPC.EncryptedChat mEncryptedChat;

    @BindView(R.id.number_picker)
    NumberPicker mNumberPicker;

    public MessageLifetimeDialog(Context context, TLRPC.EncryptedChat encryptedChat) {
        super(context);
        mEncryptedChat = encryptedChat;
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        mNumberPicker.setMinValue(0);
        mNumberPicker.setMaxValue(20);
        // A ttl that is not in the table (e.g. 45) matches no branch and leaves the picker at its
        // own default position.
        if (mEncryptedChat.ttl > 0 && mEncryptedChat.ttl < 16) {
            mNumberPicker.setValue(mEncryptedChat.ttl);
        } else if (mEncryptedChat.ttl == 30) {
            mNumberPicker.setValue(16);
        } else if (mEncryptedChat.ttl == 60) {
            mNumberPicker.setValue(17);
        } else if (mEncryptedChat.ttl == 60 * 60) {
            mNumberPicker.setValue(18);
        } else if (mEncryptedChat.ttl == 60 * 60 * 24) {
            mNumberPicker.setValue(19);
        } else if (mEncryptedChat.ttl == 60 * 60 * 24 * 7) {
            mNumberPicker.setValue(20);
        } else if (mEncryptedChat.ttl == 0) {
            mNumberPicker.setValue(0);
        }
        // Labels each position with the ttl it stands for, e.g. 18 shows the formatted text for
        // 3600; a value outside 0..20 gets an empty label.
        mNumberPicker.setFormatter(value -> {
            if (value == 0) {
                return ResUtil.getS(R.string.ShortMessageLifetimeForever);
            }else if (value >= 1 && value < 16) {
                return LocaleController.formatTTLString(value);
            } else if (value == 16) {
                return LocaleController.formatTTLString(30);
            } else if (value == 17) {
                return LocaleController.formatTTLString(60);
            } else if (value == 18) {
                return LocaleController.formatTTLString(60 * 60);
            } else if (value == 19) {
                return LocaleController.formatTTLString(60 * 60 * 24);
            } else if (value == 20) {
                return LocaleController.formatTTLString(60 * 60 * 24 * 7);
            } else {
                return "";
            }
        });
    }

    @Override
    protected int getLayoutById() {
        return R.layout.dialog_message_lifetime;
    }

    @OnClick
    public void done() {
        int old = mEncryptedChat.ttl;
        int value = mNumberPicker.getValue();
        // Reverse of the table in initViewAndData, e.g. picking 17 sets ttl to 60.
        if (value >= 0 && value < 16) {
            mEncryptedChat.ttl = value;
        } else if (value == 16) {
            mEncryptedChat.ttl = 30;
        } else if (value == 17) {
            mEncryptedChat.ttl = 60;
        } else if (value == 18) {
            mEncryptedChat.ttl = 60 * 60;
        } else if (value == 19) {
            mEncryptedChat.ttl = 60 * 60 * 24;
        } else if (value == 20) {
            mEncryptedChat.ttl = 60 * 60 * 24 * 7;
        }
        // Nothing is sent or stored when the picked position gives back the same ttl, e.g. opening
        // at 19 and pressing done on 19 (86400).
        if (old != mEncryptedChat.ttl) {
            // Both calls use the instances of the currently selected account.
            SecretChatHelper.getInstance(UserConfig.selectedAccount).sendTTLMessage(mEncryptedChat, null);
            MessagesStorage.getInstance(UserConfig.selectedAccount).updateEncryptedChatTTL(mEncryptedChat);
        }
        dismiss();
    }
}
