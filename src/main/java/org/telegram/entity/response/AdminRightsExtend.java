/*
 * Plain holder of per-chat, per-user restriction flags in public fields.
 */
package org.telegram.entity.response;

public class AdminRightsExtend {
    public int chat_id;
    public int user_id;
    public boolean global_restrict_chat;
    public boolean global_restrict_send_message;
}
