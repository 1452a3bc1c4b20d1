/*
 * Wraps the outcome of one request: a value that may be null plus a TL_error that may be null, so
 * callers can read the error even when no value came back.
 */
package org.telegram.net.response;

import org.telegram.net.exception.HandleException;
import org.telegram.tgnet.TLRPC;

/**
 * java.util.Optional
 * Guava.Optional
 *
 * @param <M> 所包含的值
 */
public class RespResult<M> {

    /**
     * 包含的值
     */
    private final M optional;
    private TLRPC.TL_error error;

    public RespResult(M m, TLRPC.TL_error error) {
        optional = m;
        this.error = error;
    }

    public boolean isEmpty() {
        return optional == null;
    }

    /**
     * 非空
     */
    public M get() {
        // Throws HandleException with code 12 rather than returning null; use getIncludeNull for
        // the raw value.
        if (optional == null) {
            throw new HandleException("No value present", "12");
        }
        return optional;
    }

    /**
     * 可能为空
     */
    public M getIncludeNull() {
        return optional;
    }

    public TLRPC.TL_error getError() {
        return error;
    }
}
