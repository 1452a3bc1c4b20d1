/*
 * Unchecked exception carrying a server error's message and numeric code, so an Rx onError handler
 * can read both. toString gives only the message, without the class name that RuntimeException
 * would add.
 */
package org.telegram.net.exception;

/**
 * A server error (TLRPC.TL_error) carried through an Rx stream: its text and its code.
 */
public class ApiException extends RuntimeException {
    private final String msg;
    private final int code;

    public ApiException(String msg, int code) {
        super(msg);
        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return msg;
    }
}
