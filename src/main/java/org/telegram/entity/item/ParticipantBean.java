/*
 * Row for a channel participant list. It resolves the participant's TLRPC.User from the selected
 * account when built and carries display flags for divider, checkbox, selection and info text.
 */
package org.telegram.entity.item;

import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;

public class ParticipantBean {

    public TLRPC.ChannelParticipant participant;
    public TLRPC.User user;
    public boolean needDivider;//是否需要显示分割线
    public boolean needCheckBox;
    public boolean isSelected;
    /**
     * Defaults to true, unlike the other flags, so info is shown unless a caller turns it off.
     */
    public boolean showInfo = true;//是否显示最新发言时间、在线时间

    public ParticipantBean(TLRPC.ChannelParticipant participant) {
        this.participant = participant;
        // The participant must not be null. The user is resolved once here and is not refreshed if
        // the participant field is changed later.
        user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(participant.user_id);
    }
}
