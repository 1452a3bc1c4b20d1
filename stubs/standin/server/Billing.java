package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the payment network outside the messenger (billing stand-in): deposits that reach
 * a user's wallet address from outside, and payouts of withdrawals to an address, an Alipay account
 * or a bank card. Every payment it holds starts unpaid; only a test's own call (markPaid) marks one
 * paid, and the wallet then credits the deposit or completes the withdrawal. Nothing in the app or
 * the server marks a payment paid.
 */
public final class Billing {

    public static final String DEPOSIT = "deposit";
    public static final String PAYOUT = "payout";

    /** One payment: who it is for, what kind, how many cents, to or from where, and whether paid. */
    public static final class Payment {
        public String orderNo;
        public int userId;
        public String kind;
        public long cents;
        public String target;
        public boolean paid;
        public int date;
        public int paidDate;
    }

    final Map<String, Payment> payments = new LinkedHashMap<>();

    static Billing get(ServerState state) {
        return state.module(Billing.class);
    }

    Payment add(ServerState state, int userId, String kind, long cents, String target) {
        Payment p = new Payment();
        p.orderNo = kind.substring(0, 1).toUpperCase() + Long.toString(Math.abs(state.random.nextLong()), 36);
        p.userId = userId;
        p.kind = kind;
        p.cents = cents;
        p.target = target;
        p.date = ServerState.now();
        payments.put(p.orderNo, p);
        return p;
    }

    public Payment payment(String orderNo) {
        return payments.get(orderNo);
    }

    /**
     * A deposit sent from outside to a wallet address (what a user's recharge is): unpaid until a
     * test marks it paid. Returns its order number, or null when no wallet has that address.
     */
    public static String deposit(StandInServer server, String address, long cents) {
        synchronized (server.state) {
            int userId = WalletHandlers.state(server.state).userByAddress(address);
            if (userId == 0) {
                return null;
            }
            return get(server.state).add(server.state, userId, DEPOSIT, cents, address).orderNo;
        }
    }

    /** A test's call only: marks the payment paid; the wallet credits or completes it. */
    public static void markPaid(StandInServer server, String orderNo) {
        synchronized (server.state) {
            Payment p = get(server.state).payments.get(orderNo);
            if (p == null || p.paid) {
                return;
            }
            p.paid = true;
            p.paidDate = ServerState.now();
            WalletHandlers.paid(server, p);
        }
    }
}
