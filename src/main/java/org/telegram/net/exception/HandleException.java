/*
 * Unchecked exception with a string code, and optionally its cause. Callers branch on getCode
 * while the cause's stack trace is kept.
 */
package org.telegram.net.exception;

/**
 * A failure the client has already classified, by a string code: "11" repeated request, "12" no
 * value, "13" data handling failed, "14" timeout.
 */
public class HandleException extends RuntimeException {
    private final String code;

    public HandleException(String msg, String code) {
        super(msg);
        this.code = code;
    }

    public HandleException(String msg, String code, Throwable cause) {
        super(msg, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
