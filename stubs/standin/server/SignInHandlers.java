package standin.server;

import java.util.Locale;

import org.telegram.tgnet.TLRPC;

/**
 * Part of the server stand-in (stands in for the messenger's server): sign-in. A code is made for
 * a phone number and printed (a test reads it with state.lastCode(digits)); signing in with it
 * binds the session to the phone's user, or, for a new number, asks for sign-up; the account
 * checks of BaseApi answer from the users and codes the server holds.
 */
public class SignInHandlers implements Handlers {

    @Override
    public void register(Registry r) {
        r.tlWithoutLogin(TLRPC.TL_auth_sendCode.class, (call, req) -> {
            String phone = ServerState.digits(req.phone_number);
            if (phone.length() < 5) {
                throw Call.error(400, "PHONE_NUMBER_INVALID");
            }
            return sentCode(call.state.sendCode(phone));
        });
        r.tlWithoutLogin(TLRPC.TL_auth_resendCode.class, (call, req) -> {
            String phone = ServerState.digits(req.phone_number);
            pendingCode(call, phone, req.phone_code_hash);
            return sentCode(call.state.sendCode(phone, req.phone_code_hash));
        });
        r.tlWithoutLogin(TLRPC.TL_auth_signIn.class, (call, req) -> {
            String phone = ServerState.digits(req.phone_number);
            ServerState.Code code = pendingCode(call, phone, req.phone_code_hash);
            if (!code.code.equals(req.phone_code)) {
                throw Call.error(400, "PHONE_CODE_INVALID");
            }
            code.verified = true;
            TLRPC.User user = call.state.userByPhone(phone);
            if (user == null) {
                throw Call.error(400, "PHONE_NUMBER_UNOCCUPIED");
            }
            call.state.codes.remove(phone);
            return authorize(call, user);
        });
        r.tlWithoutLogin(TLRPC.TL_auth_signUp.class, (call, req) -> {
            String phone = ServerState.digits(req.phone_number);
            ServerState.Code code = pendingCode(call, phone, req.phone_code_hash);
            if (!code.verified) {
                throw Call.error(400, "PHONE_CODE_INVALID");
            }
            if (call.state.userByPhone(phone) != null) {
                throw Call.error(400, "PHONE_NUMBER_OCCUPIED");
            }
            if (req.first_name == null || req.first_name.trim().isEmpty()) {
                throw Call.error(400, "FIRSTNAME_INVALID");
            }
            TLRPC.User user = new TLRPC.TL_user();
            user.id = call.state.nextId();
            user.access_hash = call.state.random.nextLong();
            user.first_name = req.first_name.trim();
            user.last_name = req.last_name == null ? "" : req.last_name.trim();
            user.phone = phone;
            call.state.users.put(user.id, user);
            call.state.inviteCodes.put(Integer.toString(user.id, 36).toUpperCase(Locale.US), user.id);
            call.state.codes.remove(phone);
            return authorize(call, user);
        });
        r.apiWithoutLogin("checkRegistered", (call, args) ->
                call.state.userByPhone(args[0] + "" + args[1]) != null);
        r.apiWithoutLogin("checkInviteCode", (call, args) ->
                call.state.inviteCodes.containsKey(((String) args[0]).trim().toUpperCase(Locale.US)));
        r.api("checkAccount", (call, args) ->
                call.state.emails.containsValue((String) args[0]) || call.state.userByPhone((String) args[0]) != null);
        r.api("sendVerifyCode", (call, args) -> {
            call.state.sendCode((String) args[0]);
            return true;
        });
        r.api("verifyCode", (call, args) -> {
            ServerState.Code code = call.state.codes.get((String) args[0]);
            if (code == null || !code.code.equals(args[1])) {
                return false;
            }
            code.verified = true;
            return true;
        });
    }

    private static ServerState.Code pendingCode(Call call, String phone, String hash) {
        ServerState.Code code = call.state.codes.get(phone);
        if (code == null || !code.hash.equals(hash)) {
            throw Call.error(400, "PHONE_CODE_EXPIRED");
        }
        return code;
    }

    private static TLRPC.TL_auth_sentCode sentCode(ServerState.Code code) {
        TLRPC.TL_auth_sentCode sent = new TLRPC.TL_auth_sentCode();
        sent.phone_code_hash = code.hash;
        sent.timeout = 60;
        return sent;
    }

    /**
     * Signs the session in as the user; a user with a two-step password first has to prove it
     * (AccountHandlers: TL_auth_checkPassword).
     */
    static TLRPC.TL_auth_authorization authorize(Call call, TLRPC.User user) {
        if (AccountHandlers.needsTwoStepPassword(call, user)) {
            throw Call.error(401, "SESSION_PASSWORD_NEEDED");
        }
        return grant(call, user);
    }

    static TLRPC.TL_auth_authorization grant(Call call, TLRPC.User user) {
        call.session.userId = user.id;
        TLRPC.TL_auth_authorization auth = new TLRPC.TL_auth_authorization();
        auth.user = ServerState.copy(user);
        auth.user.self = true;
        return auth;
    }
}
