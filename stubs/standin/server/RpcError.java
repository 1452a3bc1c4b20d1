package standin.server;

import org.telegram.tgnet.TLRPC;

/**
 * Part of the server stand-in (stands in for the messenger's server): an error answer, such as
 * 400 PHONE_CODE_INVALID, that a handler throws; the client gets it as a TLRPC.TL_error.
 */
public class RpcError extends RuntimeException {
    public final int code;

    public RpcError(int code, String text) {
        super(text);
        this.code = code;
    }

    TLRPC.TL_error toTL() {
        TLRPC.TL_error error = new TLRPC.TL_error();
        error.code = code;
        error.text = getMessage();
        return error;
    }
}
