/*
 * Registers the wallet's API handlers, which all share one WalletState that the server state keeps
 * as a module: balances, logs and payout accounts are kept by user id, and red packets by order
 * id. Every balance move goes through WalletState.change, which also appends a numbered Log, and
 * the one nextId counter hands out log ids, order ids and account ids alike. Payments that carry a
 * request id store their answer in paid under kind, user and request id, so a repeat gets the
 * first answer without a second charge; redPacketPay finds repeats by scanning the packets
 * instead. Before a packet is listed, opened or returned, resolve fills in its details from the
 * sender's chat message and expire hands back an overdue remainder, so both run before any check
 * on payee or amount. Payouts are made through Billing and are credited or completed later, when
 * Billing reports them to paid(server, payment).
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.telegram.entity.json.BankCardBean;
import org.telegram.entity.json.PayListBean;
import org.telegram.entity.response.AliPay;
import org.telegram.entity.response.AliPayList;
import org.telegram.entity.response.BankCard;
import org.telegram.entity.response.BankCardList;
import org.telegram.entity.response.CommonString;
import org.telegram.entity.response.PayQrCodeInfo;
import org.telegram.entity.response.TLUpdate;
import org.telegram.entity.response.Wallet;
import org.telegram.entity.response.WalletBindMsg;
import org.telegram.entity.response.WalletLog;
import org.telegram.entity.response.WalletLogList;
import org.telegram.entity.response.WithDrawDetail;
import org.telegram.tgnet.TLRPC;

/**
 * Part of the server stand-in (stands in for the messenger's server): the wallet. One balance per
 * user, in cents, shown by the USDT wallet (as a decimal) and the older wallet (in cents). It
 * changes only through the billing stand-in (a deposit a test marks paid; a withdrawal's payout)
 * and through the server's own rules: a red packet or transfer moves its amount from the sender
 * when the pay password is right and the balance covers it; opening one takes a share; what is
 * left after a day, or a transfer its payee returns, goes back to the sender. Each change leaves a
 * record in the change details. The details of a packet (kind, count, payee, greeting) are read
 * from the chat message that carries its order id, as the app sends them there.
 *
 * The app's positional arguments are read as the app's callers pass them (e.g. redPacketPay gets
 * password, request id, amount).
 */
public class WalletHandlers implements Handlers {

    /** A red packet or transfer expires after a day; what is left then goes back to the sender. */
    static final int EXPIRE_SECONDS = 24 * 3600;

    public static final int OK = 20000;

    /** Change kinds of the change details (1 is the one the list names: withdrawal). */
    public static final int LOG_WITHDRAW = 1, LOG_DEPOSIT = 2, LOG_PAY = 3, LOG_RECEIVE = 4, LOG_REFUND = 5, LOG_EXCHANGE = 6;

    /** One change of a balance. */
    public static final class Log {
        public long id;
        public long change;
        public long after;
        public int type;
        public int date;
        public String orderId = "";
        public int otherUserId;
    }

    /** A red packet (kinds 0 lucky, 1 normal or one person, 2 exclusive) or a transfer (kind 3). */
    public static final class Packet {
        public String orderId;
        public String requestId;
        public int payer;
        public long cents;
        public long left;
        public int date;
        public boolean resolved;
        public int type = 1;
        public int num = 1;
        public int dstUserId;
        public String title = "";
        public String paper = "";
        public String refundOrderId = "";
        public int refundStatus;
        public int refundDate;
        public final List<Map<String, Object>> receives = new ArrayList<>();

        public boolean receivedBy(int userId) {
            for (Map<String, Object> r : receives) {
                if (((Number) r.get("user_id")).intValue() == userId) {
                    return true;
                }
            }
            return false;
        }
    }

    /** A payout account of the older wallet (Alipay or bank card) or a C2C receiving method. */
    public static final class Withdrawal {
        public long id;
        public int userId;
        public long cents;
        public long after;
        public String billingOrder;
        public AliPay alipay;
        public BankCard bankCard;
        public int date;
    }

    /** What the wallet keeps. */
    public static class WalletState {
        public final Map<Integer, Long> balances = new HashMap<>();
        public final Map<Integer, String> addresses = new HashMap<>();
        public final Map<Integer, List<Log>> logs = new HashMap<>();
        public final Map<String, Packet> packets = new LinkedHashMap<>();
        public final Map<String, String> refunds = new HashMap<>();
        public final Map<Integer, List<AliPay>> alipays = new HashMap<>();
        public final Map<Integer, List<BankCard>> bankCards = new HashMap<>();
        public final Map<Integer, List<BankCardBean.ListBean>> receivingMethods = new HashMap<>();
        public final Map<Long, Withdrawal> withdrawals = new HashMap<>();
        public final Map<String, Integer> payCodes = new HashMap<>();
        /** The answer of each payment done, by its kind, user and request id: a repeat gets it again. */
        public final Map<String, CommonString> paid = new HashMap<>();
        long nextId = 1;

        public long balance(int userId) {
            Long b = balances.get(userId);
            return b == null ? 0 : b;
        }

        public List<Log> logs(int userId) {
            return MessengerState.of(logs, userId, ArrayList::new);
        }

        /** The user's deposit address (made at the first look at the wallet). */
        public String address(ServerState server, int userId) {
            String a = addresses.get(userId);
            if (a == null) {
                a = "T" + Long.toHexString(Math.abs(server.random.nextLong())).toUpperCase(Locale.ROOT);
                addresses.put(userId, a);
            }
            return a;
        }

        int userByAddress(String address) {
            for (Map.Entry<Integer, String> e : addresses.entrySet()) {
                if (e.getValue().equals(address)) {
                    return e.getKey();
                }
            }
            return 0;
        }

        /** Moves a balance and records it. */
        Log change(int userId, long cents, int type, String orderId, int otherUserId) {
            long after = balance(userId) + cents;
            balances.put(userId, after);
            Log log = new Log();
            log.id = nextId++;
            log.change = cents;
            log.after = after;
            log.type = type;
            log.date = ServerState.now();
            log.orderId = orderId;
            log.otherUserId = otherUserId;
            logs(userId).add(log);
            return log;
        }
    }

    static WalletState state(ServerState server) {
        return server.module(WalletState.class);
    }

    static WalletState state(Call call) {
        return state(call.state);
    }

    /** The user's deposit address (where a recharge from outside goes). */
    public static String address(StandInServer server, int userId) {
        synchronized (server.state) {
            return state(server.state).address(server.state, userId);
        }
    }

    /** The user's balance in cents. */
    public static long balance(StandInServer server, int userId) {
        synchronized (server.state) {
            return state(server.state).balance(userId);
        }
    }

    // ---- answers ----

    static CommonString json(Object value) {
        CommonString s = new CommonString();
        s.result = new Gson().toJson(value);
        return s;
    }

    static CommonString dataBean(int code, String msg, Object data) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("code", code);
        bean.put("msg", msg);
        if (data != null) {
            bean.put("data", data);
        }
        return json(bean);
    }

    static String decimal(long cents) {
        return BigDecimal.valueOf(cents).divide(BigDecimal.valueOf(100), 2, RoundingMode.UNNECESSARY).stripTrailingZeros().toPlainString();
    }

    static long cents(double amount) {
        return BigDecimal.valueOf(amount).multiply(BigDecimal.valueOf(100)).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    static long cents(String amount) {
        try {
            return new BigDecimal(amount.trim()).multiply(BigDecimal.valueOf(100)).setScale(0, RoundingMode.HALF_UP).longValue();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * The checks of a payment: a pay password set and given right, an amount above zero, a
     * balance that covers it. Null when it may go ahead, else the answer to give.
     */
    static CommonString refusePayment(Call call, String password, long cents) {
        AccountHandlers.AccountState account = call.state.module(AccountHandlers.AccountState.class);
        int me = call.userId();
        if (!account.hasPayPassword(me)) {
            return dataBean(801, "801 no payment password set", null);
        }
        if (!account.checkPayPassword(me, password)) {
            return dataBean(802, "802 the payment password is wrong", null);
        }
        if (cents <= 0) {
            return dataBean(803, "803 the amount must be above zero", null);
        }
        if (state(call).balance(me) < cents) {
            return dataBean(805, "805 the balance is not enough", null);
        }
        return null;
    }

    /** Tells the user's devices that the wallet changed (back_type 0 deposit, 1 withdrawal). */
    static void pushWallet(StandInServer server, int userId, int backType, Map<String, Object> data) {
        TLUpdate.UpdateWalletCallback update = new TLUpdate.UpdateWalletCallback();
        update.back_type = backType;
        update.data = new Gson().toJson(data);
        TLRPC.Updates updates = new TLRPC.Updates();
        updates.updates.add(update);
        updates.date = ServerState.now();
        server.push(userId, updates);
    }

    /** A payment the billing stand-in marked paid: a deposit is credited, a payout completed. */
    static void paid(StandInServer server, Billing.Payment p) {
        WalletState w = state(server.state);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_no", p.orderNo);
        data.put("amount", decimal(p.cents));
        if (Billing.DEPOSIT.equals(p.kind)) {
            w.change(p.userId, p.cents, LOG_DEPOSIT, p.orderNo, 0);
            pushWallet(server, p.userId, 0, data);
        } else {
            pushWallet(server, p.userId, 1, data);
        }
    }

    // ---- red packets and transfers ----

    /** Reads the packet's details from the chat message the sender sent with its order id. */
    static void resolve(Call call, Packet packet) {
        if (packet.resolved) {
            return;
        }
        MessengerState st = MessengerState.get(call);
        for (MessengerState.Msg msg : st.messages.values()) {
            if (msg.fromId != packet.payer || !(msg.media instanceof TLRPC.TL_messageMediaSendRedPacket)) {
                continue;
            }
            JsonObject bean;
            try {
                bean = JsonParser.parseString(((TLRPC.TL_messageMediaSendRedPacket) msg.media).data).getAsJsonObject();
            } catch (RuntimeException e) {
                continue;
            }
            if (!bean.has("order_id") || !packet.orderId.equals(bean.get("order_id").getAsString())) {
                continue;
            }
            packet.type = bean.has("packet_type") ? bean.get("packet_type").getAsInt() : 1;
            packet.num = Math.max(1, bean.has("packet_num") ? bean.get("packet_num").getAsInt() : 1);
            packet.dstUserId = bean.has("dst_user_id") ? bean.get("dst_user_id").getAsInt() : 0;
            if (packet.dstUserId == 0 && msg.peer > 0 && (packet.type == 1 || packet.type == 3) && packet.num == 1) {
                packet.dstUserId = (int) msg.peer;
            }
            packet.title = bean.has("title") ? bean.get("title").getAsString() : "";
            packet.paper = bean.has("paper") ? bean.get("paper").getAsString() : "";
            packet.resolved = true;
            return;
        }
    }

    /** What is left of a packet a day old goes back to its sender (refund status 1). */
    static void expire(WalletState w, Packet packet) {
        if (packet.left > 0 && packet.refundOrderId.isEmpty() && ServerState.now() >= packet.date + EXPIRE_SECONDS) {
            refund(w, packet, 1);
        }
    }

    static void refund(WalletState w, Packet packet, int status) {
        packet.refundOrderId = "R" + packet.orderId;
        packet.refundStatus = status;
        packet.refundDate = ServerState.now();
        w.refunds.put(packet.refundOrderId, packet.orderId);
        w.change(packet.payer, packet.left, LOG_REFUND, packet.refundOrderId, packet.dstUserId);
        packet.left = 0;
    }

    /** The share of the next receiver: all of the rest for the last one, else by the packet's kind. */
    static long share(ServerState server, Packet packet) {
        int remaining = packet.num - packet.receives.size();
        if (remaining <= 1) {
            return packet.left;
        }
        if (packet.type == 0) {
            long max = packet.left - (remaining - 1);
            long fair = packet.left * 2 / remaining;
            long bound = Math.max(1, Math.min(max, fair));
            return 1 + (long) (server.random.nextDouble() * bound);
        }
        return packet.cents / packet.num;
    }

    static Map<String, Object> packetJson(Packet p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_id", p.orderId);
        m.put("amount", (double) p.cents);
        m.put("user_id", p.payer);
        m.put("cur_amount", (double) p.left);
        m.put("packet_type", p.type);
        m.put("dst_user_id", p.dstUserId);
        m.put("title", p.title);
        m.put("packet_num", p.num);
        m.put("cur_packet_num", p.receives.size());
        m.put("paper", p.paper);
        m.put("refund_order_id", p.refundOrderId);
        m.put("date", p.date);
        m.put("refund_status", p.refundStatus);
        m.put("refund_date", p.refundDate);
        m.put("wallet_receives", p.receives);
        return m;
    }

    @Override
    public void register(Registry r) {
        // ---- the USDT wallet ----
        r.api("newGetUserInfo", (call, args) -> {
            int me = call.userId();
            WalletState w = state(call);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", me);
            info.put("balance", decimal(w.balance(me)));
            info.put("addr", w.address(call.state, me));
            TLRPC.User user = call.me();
            info.put("realname", user == null || user.first_name == null ? "" : user.first_name);
            info.put("isSetPwd", call.state.module(AccountHandlers.AccountState.class).hasPayPassword(me));
            return dataBean(OK, "", info);
        });
        r.api("getCommonRate", (call, args) -> {
            // units of each currency per USDT
            Map<String, String> rates = new LinkedHashMap<>();
            String[][] table = {{"cny", "7.10"}, {"usd", "1.00"}, {"krw", "1330"}, {"jpy", "150"}, {"vnd", "24500"}, {"thb", "36.5"},
                    {"mmk", "2100"}, {"sgd", "1.35"}, {"myr", "4.70"}, {"php", "56.0"}, {"inr", "83.0"}, {"idr", "15600"}};
            for (String[] rate : table) {
                rates.put(rate[0], rate[1]);
            }
            return dataBean(OK, "", rates);
        });
        r.api("getusdttrxPrice", (call, args) -> {
            Map<String, String> price = new LinkedHashMap<>();
            price.put("price", "6.30");
            return dataBean(OK, "", price);
        });
        // (request id, TRX address, pay password, USDT amount, "1")
        r.api("trxExchange", (call, args) -> {
            String key = "trxExchange " + call.userId() + " " + args[0];
            if (state(call).paid.containsKey(key)) {
                return state(call).paid.get(key);
            }
            String address = (String) args[1];
            long cents = cents((String) args[3]);
            if (address == null || address.trim().isEmpty()) {
                return dataBean(806, "806 no address", null);
            }
            CommonString refused = refusePayment(call, (String) args[2], cents);
            if (refused != null) {
                return refused;
            }
            Billing.Payment payout = Billing.get(call.state).add(call.state, call.userId(), Billing.PAYOUT, cents, address);
            state(call).change(call.userId(), -cents, LOG_EXCHANGE, payout.orderNo, 0);
            state(call).paid.put(key, dataBean(OK, "", payout.orderNo));
            return state(call).paid.get(key);
        });
        // (pay password, request id, amount, address)
        r.api("newWithdraw", (call, args) -> {
            String key = "newWithdraw " + call.userId() + " " + args[1];
            if (state(call).paid.containsKey(key)) {
                return state(call).paid.get(key);
            }
            long cents = cents((Double) args[2]);
            String address = (String) args[3];
            if (address == null || address.trim().isEmpty()) {
                return dataBean(806, "806 no address", null);
            }
            // a wrong password is told in the words the withdraw screen looks for ("withdrawal failed, wrong password")
            AccountHandlers.AccountState account = call.state.module(AccountHandlers.AccountState.class);
            if (account.hasPayPassword(call.userId()) && !account.checkPayPassword(call.userId(), (String) args[0])) {
                return dataBean(802, "802 提现失败，密码错误", null);
            }
            CommonString refused = refusePayment(call, (String) args[0], cents);
            if (refused != null) {
                return refused;
            }
            Billing.Payment payout = Billing.get(call.state).add(call.state, call.userId(), Billing.PAYOUT, cents, address);
            state(call).change(call.userId(), -cents, LOG_WITHDRAW, payout.orderNo, 0);
            state(call).paid.put(key, dataBean(OK, "", payout.orderNo));
            return state(call).paid.get(key);
        });
        // (payee's user id, pay password, request id, amount, title, remark): straight to the payee.
        r.api("newTransfer", (call, args) -> {
            String key = "newTransfer " + call.userId() + " " + args[2];
            if (state(call).paid.containsKey(key)) {
                return state(call).paid.get(key);
            }
            int to = (Integer) args[0];
            long cents = cents((Double) args[3]);
            if (to == call.userId() || !call.state.users.containsKey(to)) {
                return dataBean(807, "807 no such payee", null);
            }
            CommonString refused = refusePayment(call, (String) args[1], cents);
            if (refused != null) {
                return refused;
            }
            WalletState w = state(call);
            String orderId = "T" + w.nextId++;
            w.change(call.userId(), -cents, LOG_PAY, orderId, to);
            w.change(to, cents, LOG_RECEIVE, orderId, call.userId());
            w.paid.put(key, dataBean(OK, "", orderId));
            return w.paid.get(key);
        });
        r.api("createPayQrCode", (call, args) -> {
            WalletState w = state(call);
            String code = null;
            for (Map.Entry<String, Integer> e : w.payCodes.entrySet()) {
                if (e.getValue() == call.userId()) {
                    code = e.getKey();
                }
            }
            if (code == null) {
                code = "pay" + Long.toString(Math.abs(call.state.random.nextLong()), 36);
                w.payCodes.put(code, call.userId());
            }
            CommonString s = new CommonString();
            s.result = code;
            return s;
        });
        r.api("getPayQrCodeInfo", (call, args) -> {
            Integer owner = state(call).payCodes.get((String) args[0]);
            if (owner == null) {
                throw Call.error(400, "QR_CODE_INVALID");
            }
            PayQrCodeInfo info = new PayQrCodeInfo();
            info.addr = state(call).address(call.state, owner);
            info.user = MessengerState.get(call).user(owner, call.userId());
            return info;
        });
        // (type, page from 0, limit): what others paid me.
        r.api("getBillQueryInfo", (call, args) -> {
            int page = Math.max(0, (Integer) args[1]);
            int limit = Math.max(1, (Integer) args[2]);
            PayListBean bean = new PayListBean();
            long total = 0;
            List<Log> mine = state(call).logs(call.userId());
            List<PayListBean.ListBean> all = new ArrayList<>();
            for (int i = mine.size() - 1; i >= 0; i--) {
                Log log = mine.get(i);
                if (log.type == LOG_RECEIVE && log.otherUserId != 0) {
                    PayListBean.ListBean item = new PayListBean.ListBean();
                    item.opUserId = log.otherUserId;
                    item.amount = decimal(log.change);
                    all.add(item);
                    total += log.change;
                }
            }
            bean.totalIncome = decimal(total);
            bean.list = new ArrayList<>(all.subList(Math.min(all.size(), page * limit), Math.min(all.size(), (page + 1) * limit)));
            return dataBean(OK, "", bean);
        });

        // ---- red packets and transfers in chats ----
        // (pay password, request id, amount): pays the packet; its details come with the message.
        r.api("redPacketPay", (call, args) -> {
            String requestId = (String) args[1];
            long cents = cents((Double) args[2]);
            WalletState w = state(call);
            for (Packet p : w.packets.values()) {
                if (p.payer == call.userId() && p.requestId.equals(requestId)) {
                    return dataBean(OK, "", order(p));
                }
            }
            CommonString refused = refusePayment(call, (String) args[0], cents);
            if (refused != null) {
                return refused;
            }
            Packet p = new Packet();
            p.orderId = "P" + w.nextId++;
            p.requestId = requestId;
            p.payer = call.userId();
            p.cents = cents;
            p.left = cents;
            p.date = ServerState.now();
            w.packets.put(p.orderId, p);
            w.change(p.payer, -cents, LOG_PAY, p.orderId, 0);
            return dataBean(OK, "", order(p));
        });
        r.api("getRedPacketList", (call, args) -> {
            Packet p = state(call).packets.get((String) args[0]);
            if (p == null) {
                throw Call.error(400, "RED_PACKET_INVALID");
            }
            resolve(call, p);
            expire(state(call), p);
            return json(packetJson(p));
        });
        // (peer, request id, order id): takes a share.
        r.api("openRedPacket", (call, args) -> {
            int me = call.userId();
            WalletState w = state(call);
            Packet p = w.packets.get((String) args[2]);
            if (p == null) {
                return dataBean(701, "701 no such red packet", null);
            }
            resolve(call, p);
            expire(w, p);
            if (p.receivedBy(me)) {
                return dataBean(704, "704 already received", null);
            }
            if (!p.refundOrderId.isEmpty()) {
                return dataBean(703, "703 the red packet has expired or was returned", null);
            }
            if (p.left <= 0 || p.receives.size() >= p.num) {
                return dataBean(705, "705 all taken", null);
            }
            if (p.dstUserId != 0 && p.dstUserId != me || p.dstUserId == 0 && p.payer == me && p.type != 0) {
                return dataBean(706, "706 this red packet is not for you", null);
            }
            long share = share(call.state, p);
            p.left -= share;
            Map<String, Object> receive = new LinkedHashMap<>();
            receive.put("user_id", me);
            receive.put("order_id", "G" + w.nextId++);
            receive.put("biz_order_id", (String) args[1]);
            receive.put("date", ServerState.now());
            receive.put("amount", (double) share);
            p.receives.add(receive);
            w.change(me, share, LOG_RECEIVE, p.orderId, p.payer);
            return dataBean(OK, "", receive);
        });
        // (request id, order id): the payee of a transfer returns it.
        r.api("redPacketRefund", (call, args) -> {
            WalletState w = state(call);
            Packet p = w.packets.get((String) args[1]);
            if (p == null) {
                return dataBean(701, "701 no such red packet", null);
            }
            resolve(call, p);
            expire(w, p);
            if (p.dstUserId != call.userId() || p.type != 3) {
                return dataBean(706, "706 only the payee can return it", null);
            }
            if (!p.refundOrderId.isEmpty() || p.left <= 0) {
                return dataBean(708, "708 already received or returned", null);
            }
            refund(w, p, 2);
            return dataBean(OK, "", p.refundOrderId);
        });
        r.api("redPacketRefundQuery", (call, args) -> {
            String payOrderId = state(call).refunds.get((String) args[0]);
            if (payOrderId == null) {
                return dataBean(701, "701 no such refund", null);
            }
            Map<String, Object> back = new LinkedHashMap<>();
            back.put("payOrderId", payOrderId);
            return dataBean(OK, "", back);
        });

        // ---- C2C receiving methods (1 bank card, 2 Alipay, 3 WeChat) ----
        r.api("getBankCardList", (call, args) -> {
            BankCardBean bean = new BankCardBean();
            bean.list = new ArrayList<>(methods(call));
            return dataBean(OK, "", bean);
        });
        // (name, bank name, branch, card number)
        r.api("bindBankCard", (call, args) -> bindMethod(call, 1, (String) args[0], (String) args[3], (String) args[1], (String) args[2], ""));
        // (name, account, receiving QR code)
        r.api("bindAliPay", (call, args) -> bindMethod(call, 2, (String) args[0], (String) args[1], "", "", (String) args[2]));
        r.api("bindWeChat", (call, args) -> bindMethod(call, 3, (String) args[0], (String) args[1], "", "", (String) args[2]));
        // (id, bank name, branch, card number)
        r.api("editBankCard", (call, args) -> {
            BankCardBean.ListBean m = method(call, (Integer) args[0]);
            if (m == null) {
                return dataBean(809, "809 no such receiving method", null);
            }
            m.bankName = (String) args[1];
            m.branchName = (String) args[2];
            m.cardNum = (String) args[3];
            return dataBean(OK, "", null);
        });
        r.api("editAliPay", (call, args) -> editMethod(call, (Integer) args[0], (String) args[1], (String) args[2]));
        r.api("editWeChat", (call, args) -> editMethod(call, (Integer) args[0], (String) args[1], (String) args[2]));
        r.api("delBankCard", (call, args) -> {
            List<BankCardBean.ListBean> list = methods(call);
            for (BankCardBean.ListBean m : list) {
                if (String.valueOf(m.id).equals(args[0])) {
                    list.remove(m);
                    return dataBean(OK, "", null);
                }
            }
            return dataBean(809, "809 no such receiving method", null);
        });
        r.api("getBankCardInfo", (call, args) -> {
            String no = ((String) args[0]).replace(" ", "");
            if (!no.matches("[0-9]{12,19}")) {
                return dataBean(810, "810 not a card number", null);
            }
            Map<String, String> info = new LinkedHashMap<>();
            info.put("formatBankName", bankName(no));
            info.put("area", "");
            return dataBean(OK, "", info);
        });
        r.api("getBankNameByNo", (call, args) -> {
            CommonString s = new CommonString();
            String no = String.valueOf(args[0]).replace(" ", "");
            s.result = no.matches("[0-9]{6,19}") ? bankName(no) : "";
            return s;
        });

        // ---- the older wallet ----
        r.api("getWallet", (call, args) -> {
            Wallet wallet = new Wallet();
            wallet.money = state(call).balance(call.userId());
            wallet.has_password = call.state.module(AccountHandlers.AccountState.class).hasPayPassword(call.userId()) ? 1 : 0;
            return wallet;
        });
        // (old password, or "" when none is set; new password)
        r.api("setWalletPassword", (call, args) -> {
            AccountHandlers.AccountState account = call.state.module(AccountHandlers.AccountState.class);
            int me = call.userId();
            String password = (String) args[1];
            if (account.hasPayPassword(me) && !account.checkPayPassword(me, (String) args[0])) {
                throw Call.error(400, "PASSWORD_INVALID");
            }
            if (password == null || !password.matches("[0-9]{6}")) {
                throw Call.error(400, "PASSWORD_FORMAT_INVALID");
            }
            account.payPasswords.put(me, password);
            return true;
        });
        r.api("getWalletBindMsg", (call, args) -> {
            WalletBindMsg msg = new WalletBindMsg();
            msg.alipays = new ArrayList<>(alipays(call));
            msg.bankcards = new ArrayList<>(bankCards(call));
            return msg;
        });
        r.api("getAliPays", (call, args) -> {
            AliPayList list = new AliPayList();
            list.list = new ArrayList<>(alipays(call));
            return list;
        });
        r.api("getBankCards", (call, args) -> {
            BankCardList list = new BankCardList();
            list.list = new ArrayList<>(bankCards(call));
            return list;
        });
        r.api("addAliPay", (call, args) -> {
            AliPay a = new AliPay();
            a.id = state(call).nextId++;
            a.alipay_account = (String) args[0];
            a.alipay_name = (String) args[1];
            if (a.alipay_account == null || a.alipay_account.trim().isEmpty()) {
                throw Call.error(400, "ACCOUNT_INVALID");
            }
            alipays(call).add(a);
            return a;
        });
        // (account, name, id)
        r.api("updateAliPay", (call, args) -> {
            for (AliPay a : alipays(call)) {
                if (a.id == (Long) args[2]) {
                    a.alipay_account = (String) args[0];
                    a.alipay_name = (String) args[1];
                    return true;
                }
            }
            return false;
        });
        r.api("deleteAliPay", (call, args) -> alipays(call).removeIf(a -> a.id == (Long) args[0]));
        // (name, bank, card number, branch), as EditBankCardPresenter passes them
        r.api("addBankCard", (call, args) -> {
            BankCard c = new BankCard();
            c.id = state(call).nextId++;
            c.user_name = (String) args[0];
            c.bank_name = (String) args[1];
            c.bank_num = (String) args[2];
            c.bank_deposit = (String) args[3];
            if (c.bank_num == null || !c.bank_num.replace(" ", "").matches("[0-9]{12,19}")) {
                throw Call.error(400, "CARD_NUMBER_INVALID");
            }
            bankCards(call).add(c);
            return c;
        });
        // (name, bank, card number, branch, id)
        r.api("updateBankCard", (call, args) -> {
            for (BankCard c : bankCards(call)) {
                if (c.id == (Long) args[4]) {
                    c.user_name = (String) args[0];
                    c.bank_name = (String) args[1];
                    c.bank_num = (String) args[2];
                    c.bank_deposit = (String) args[3];
                    return true;
                }
            }
            return false;
        });
        r.api("deleteBankCard", (call, args) -> bankCards(call).removeIf(c -> c.id == (Long) args[0]));
        // (amount in cents, pay password, 1 Alipay / 2 bank card, account id): a payout to it.
        r.api("withDraw", (call, args) -> {
            long cents = (Long) args[0];
            int payType = (Integer) args[2];
            long accountId = (Long) args[3];
            AliPay alipay = null;
            BankCard card = null;
            for (AliPay a : alipays(call)) {
                if (payType == 1 && a.id == accountId) {
                    alipay = a;
                }
            }
            for (BankCard c : bankCards(call)) {
                if (payType == 2 && c.id == accountId) {
                    card = c;
                }
            }
            if (alipay == null && card == null) {
                throw Call.error(400, "ACCOUNT_INVALID");
            }
            AccountHandlers.AccountState account = call.state.module(AccountHandlers.AccountState.class);
            if (!account.checkPayPassword(call.userId(), (String) args[1])) {
                throw Call.error(400, "WALLET_PASSWORD_ERROR");
            }
            if (cents <= 0 || state(call).balance(call.userId()) < cents) {
                throw Call.error(400, "BALANCE_NOT_ENOUGH");
            }
            WalletState w = state(call);
            Billing.Payment payout = Billing.get(call.state).add(call.state, call.userId(), Billing.PAYOUT, cents,
                    alipay != null ? alipay.alipay_account : card.bank_num);
            Log log = w.change(call.userId(), -cents, LOG_WITHDRAW, payout.orderNo, 0);
            Withdrawal wd = new Withdrawal();
            wd.id = log.id;
            wd.userId = call.userId();
            wd.cents = cents;
            wd.after = log.after;
            wd.billingOrder = payout.orderNo;
            wd.alipay = alipay;
            wd.bankCard = card;
            wd.date = log.date;
            w.withdrawals.put(wd.id, wd);
            return true;
        });
        // (last id seen, 0 for the newest; limit): newest first.
        r.api("getWalletLogs", (call, args) -> {
            long lastId = (Long) args[0];
            int limit = Math.max(1, (Integer) args[1]);
            WalletLogList list = new WalletLogList();
            list.list = new ArrayList<>();
            List<Log> mine = state(call).logs(call.userId());
            for (int i = mine.size() - 1; i >= 0 && list.list.size() < limit; i--) {
                Log log = mine.get(i);
                if (lastId != 0 && log.id >= lastId) {
                    continue;
                }
                WalletLog item = new WalletLog();
                item.id = log.id;
                item.change_money = log.change;
                item.after_money = log.after;
                item.change_type = log.type;
                item.date = log.date;
                list.list.add(item);
            }
            return list;
        });
        r.api("getWithDrawDetail", (call, args) -> {
            Withdrawal wd = state(call).withdrawals.get((Long) args[0]);
            if (wd == null || wd.userId != call.userId()) {
                throw Call.error(400, "WITHDRAW_INVALID");
            }
            Billing.Payment payout = Billing.get(call.state).payment(wd.billingOrder);
            WithDrawDetail d = new WithDrawDetail();
            if (wd.alipay != null) {
                d.flags |= 1;
                d.alipay = wd.alipay;
            } else {
                d.flags |= 2;
                d.bankCard = wd.bankCard;
            }
            d.change_money = wd.cents;
            d.after_money = wd.after;
            d.order_num = wd.billingOrder;
            d.state = payout != null && payout.paid ? 1 : 0;
            d.req_date = wd.date;
            d.handle_date = payout != null && payout.paid ? payout.paidDate : 0;
            return d;
        });
    }

    static Map<String, Object> order(Packet p) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_id", p.orderId);
        order.put("biz_order_id", p.requestId);
        order.put("sign", Integer.toHexString((p.orderId + p.requestId).hashCode()));
        return order;
    }

    static List<AliPay> alipays(Call call) {
        return MessengerState.of(state(call).alipays, call.userId(), ArrayList::new);
    }

    static List<BankCard> bankCards(Call call) {
        return MessengerState.of(state(call).bankCards, call.userId(), ArrayList::new);
    }

    static List<BankCardBean.ListBean> methods(Call call) {
        return MessengerState.of(state(call).receivingMethods, call.userId(), ArrayList::new);
    }

    static BankCardBean.ListBean method(Call call, long id) {
        for (BankCardBean.ListBean m : methods(call)) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    /** One method of each kind: a second of the same kind is refused. */
    static CommonString bindMethod(Call call, int type, String name, String account, String bankName, String branch, String recvCode) {
        if (account == null || account.trim().isEmpty()) {
            return dataBean(808, "808 the account is empty", null);
        }
        for (BankCardBean.ListBean m : methods(call)) {
            if (m.type == type) {
                return dataBean(811, "811 this kind is already bound", null);
            }
        }
        BankCardBean.ListBean m = new BankCardBean.ListBean();
        m.id = state(call).nextId++;
        m.type = type;
        m.name = name == null ? "" : name;
        if (type == 1) {
            m.cardNum = account;
        } else {
            m.account = account;
        }
        m.bankName = bankName == null ? "" : bankName;
        m.branchName = branch == null ? "" : branch;
        m.recvCode = recvCode == null ? "" : recvCode;
        methods(call).add(m);
        return dataBean(OK, "", null);
    }

    static CommonString editMethod(Call call, int id, String account, String recvCode) {
        BankCardBean.ListBean m = method(call, id);
        if (m == null) {
            return dataBean(809, "809 no such receiving method", null);
        }
        m.account = account;
        m.recvCode = recvCode == null ? "" : recvCode;
        return dataBean(OK, "", null);
    }

    /** A card's bank by its first digits (a small table of issuer prefixes; others: "Bank card"). */
    static String bankName(String no) {
        String[][] prefixes = {{"622848", "Agricultural Bank of China"}, {"621700", "China Construction Bank"}, {"622202", "ICBC"},
                {"621661", "Bank of China"}, {"622588", "China Merchants Bank"}};
        for (String[] p : prefixes) {
            if (no.startsWith(p[0])) {
                return p[1];
            }
        }
        return "Bank card";
    }
}
