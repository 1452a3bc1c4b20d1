/*
 * Keeps per-account red-packet and transfer state in static collections: envelope messages opened
 * per dialog, order ids opened, returned or expired, and recently used transfer users. isOpen,
 * isReturn and isExpire check a message's media type and, for sent red packets, test the order id
 * parsed from its JSON data against these collections. Each mutator updates its collection and
 * rewrites it as JSON under its own account SharedPreferences key. load() reads all five keys
 * back, and until it runs the queries see only what was added in memory.
 */
package org.telegram.ui.mvp.envelope;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.telegram.entity.json.NotifyBean;
import org.telegram.entity.json.OrderIdBean;
import org.telegram.entity.json.RefundBean;
import org.telegram.messenger.MessageObject;
import org.telegram.myUtil.SPUtil;
import org.telegram.tgnet.TLRPC;

public class EnvelopeManager {

    /**
     * Maps a dialog id to the message ids that open(MessageObject) marked as opened in it; saved
     * under "envelopeOpenId".
     */
    private static HashMap<Long, List<Integer>> openedEnvelopeMessageObjectId = new HashMap<>();
    private static List<String> openOrderIds = new ArrayList<>();
    private static List<String> returnOrderIds = new ArrayList<>();
    private static List<String> expireOrderIds = new ArrayList<>();

    /**
     * Ordered oldest to newest, because addTransferRecent moves a user to the tail. load()
     * replaces this reference, so code holding the old list keeps a stale copy.
     */
    public static LinkedList<Integer> transferRecentUsers = new LinkedList<>();

    public static boolean isExpire(MessageObject messageObject) {
        TLRPC.MessageMedia media = messageObject.messageOwner.media;
        if (media instanceof TLRPC.TL_messageMediaWalletRedPacketRefund) {
            // Refund messages carry their own status, and refund_status 1 counts as expired; sent
            // packets are expired only when saveExpire recorded their order id.
            return parseReturnNotify(messageObject).getRefund_status() == 1;
        } else if (media instanceof TLRPC.TL_messageMediaSendRedPacket) {
            OrderIdBean packet = parse(messageObject);
            return expireOrderIds.contains(packet.getOrderId());
        }

        return false;
    }

    public static boolean isReturn(MessageObject messageObject) {
        TLRPC.MessageMedia media = messageObject.messageOwner.media;
        if (media instanceof TLRPC.TL_messageMediaWalletRedPacketRefund) {
            // Any refund message counts as returned, whatever its status.
            return true;
        } else if (media instanceof TLRPC.TL_messageMediaSendRedPacket) {
            OrderIdBean packet = parse(messageObject);
            return returnOrderIds.contains(packet.getOrderId());
        }

        return false;
    }

    public static boolean isOpen(MessageObject messageObject) {
        TLRPC.MessageMedia media = messageObject.messageOwner.media;
        // The checks run in order. Refund and opened-transfer media are always open. A sent packet
        // is open if it is expired, or its order id was opened or returned, or its message id is
        // listed for its dialog. Any other media is not open.
        if (media instanceof TLRPC.TL_messageMediaWalletRedPacketRefund) {
            return true;
        } else if (media instanceof TLRPC.TL_messageMediaOpenTransfer) {
            return true;
        } else if (media instanceof TLRPC.TL_messageMediaSendRedPacket) {
            OrderIdBean packet = parse(messageObject);
            if (isExpire(messageObject)) {
                return true;
            } else if (openOrderIds.contains(packet.getOrderId())) {
                return true;
            } else if (returnOrderIds.contains(packet.getOrderId())) {
                return true;
            } else if (openedEnvelopeMessageObjectId.get(messageObject.getDialogId()) == null) {
                return false;
            } else if (openedEnvelopeMessageObjectId.get(messageObject.getDialogId()).contains(messageObject.getId())) {
                return true;
            }
        }


        return false;
    }

    public static OrderIdBean parse(MessageObject messageObject) {
        // The cast is unchecked, so the caller must pass a sent red-packet message or this throws
        // ClassCastException.
        String data = ((TLRPC.TL_messageMediaSendRedPacket) messageObject.messageOwner.media).data;
        return new Gson().fromJson(data, OrderIdBean.class);
    }

    public static RefundBean parseReturnNotify(MessageObject messageObject) {
        return parseReturnNotify(messageObject.messageOwner);
    }

    public static RefundBean parseReturnNotify(TLRPC.Message message) {
        // As with parse, the media must be a refund or the cast throws.
        String data = ((TLRPC.TL_messageMediaWalletRedPacketRefund) message.media).data;
        return new Gson().fromJson(data, RefundBean.class);
    }

    public static NotifyBean parseReceiveNotify(MessageObject messageObject) {
        return parseReceiveNotify(messageObject.messageOwner);
    }

    public static NotifyBean parseReceiveNotify(TLRPC.Message message) {
        // The media must be a red-packet notify, or the cast throws.
        String data = ((TLRPC.TL_messageMediaRedPacketNotify) message.media).data;
        return new Gson().fromJson(data, NotifyBean.class);
    }

    public static void open(MessageObject messageObject) {
        // Skipping packets that already count as open keeps duplicates out of the map, including
        // packets that are open by order id or by expiry. The list for a dialog is created on
        // first use, and the whole map is rewritten each time.
        if (!isOpen(messageObject)) {
            if (openedEnvelopeMessageObjectId.get(messageObject.getDialogId()) == null) {
                openedEnvelopeMessageObjectId.put(messageObject.getDialogId(), new ArrayList<>());
            }
            openedEnvelopeMessageObjectId.get(messageObject.getDialogId()).add(messageObject.getId());
            SPUtil.getAccountSP().put("envelopeOpenId", new Gson().toJson(openedEnvelopeMessageObjectId));
        }
    }

    public static void open(String orderId) {
        if (!openOrderIds.contains(orderId)) {
            openOrderIds.add(orderId);
            // The concatenated key is "envelopeOpenOrderId", the same key load() reads back.
            SPUtil.getAccountSP().put("envelopeOpen" +
                    "OrderId", new Gson().toJson(openOrderIds));
        }
    }

    public static void saveReturn(String orderId) {
        // Duplicate order ids are ignored, so the list works like a set and a repeat call does no
        // write.
        if (!returnOrderIds.contains(orderId)) {
            returnOrderIds.add(orderId);
            SPUtil.getAccountSP().put("envelopeReturnOrderId", new Gson().toJson(returnOrderIds));
        }
    }

    public static void saveExpire(String orderId) {
        if (!expireOrderIds.contains(orderId)) {
            expireOrderIds.add(orderId);
            SPUtil.getAccountSP().put("envelopeExpireOrderId", new Gson().toJson(expireOrderIds));
        }
    }

    public static void addTransferRecent(Integer userId) {
        // userId is an Integer, so this calls remove(Object) and drops the matching id, not an
        // index. For example, [3, 5, 7] with 5 added becomes [3, 7, 5].
        transferRecentUsers.remove(userId);
        transferRecentUsers.add(userId);
        SPUtil.getAccountSP().put("transferRecentUsers", new Gson().toJson(transferRecentUsers));
    }

    public static void load() {
        String json = SPUtil.getAccountSP().getString("envelopeOpenId");
        // A missing or empty key resets the collection to empty, which drops anything added in
        // memory before load() ran. Gson turns the stored string map keys back into Long through
        // the TypeToken.
        if (!TextUtils.isEmpty(json)) {
            //noinspection unchecked
            openedEnvelopeMessageObjectId = (HashMap<Long, List<Integer>>)
                    new Gson().fromJson(json, new TypeToken<HashMap<Long, List<Integer>>>() {
                    }.getType());
        } else {
            openedEnvelopeMessageObjectId = new HashMap<>();
        }

        json = SPUtil.getAccountSP().getString("envelopeOpenOrderId");
        if (!TextUtils.isEmpty(json)) {
            //noinspection unchecked
            openOrderIds = (List<String>)
                    new Gson().fromJson(json, new TypeToken<List<String>>() {
                    }.getType());
        } else {
            openOrderIds = new ArrayList<>();
        }

        json = SPUtil.getAccountSP().getString("envelopeReturnOrderId");
        if (!TextUtils.isEmpty(json)) {
            //noinspection unchecked
            returnOrderIds = (List<String>)
                    new Gson().fromJson(json, new TypeToken<List<String>>() {
                    }.getType());
        } else {
            returnOrderIds = new ArrayList<>();
        }

        json = SPUtil.getAccountSP().getString("envelopeExpireOrderId");
        if (!TextUtils.isEmpty(json)) {
            //noinspection unchecked
            expireOrderIds = (List<String>)
                    new Gson().fromJson(json, new TypeToken<List<String>>() {
                    }.getType());
        } else {
            expireOrderIds = new ArrayList<>();
        }

        json = SPUtil.getAccountSP().getString("transferRecentUsers");
        if (!TextUtils.isEmpty(json)) {
            //noinspection unchecked
            transferRecentUsers = (LinkedList<Integer>)
                    new Gson().fromJson(json, new TypeToken<LinkedList<Integer>>() {
                    }.getType());
        } else {
            transferRecentUsers = new LinkedList<>();
        }
    }

}
