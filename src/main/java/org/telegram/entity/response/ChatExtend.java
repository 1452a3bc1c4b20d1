/*
 * Plain holder of a chat's rights value and its global chat restriction flag.
 */
package org.telegram.entity.response;

public class ChatExtend {
    public int rights;
    public int chat_id;
    public boolean global_restrict_chat;
}
