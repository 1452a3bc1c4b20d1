/*
 * A single-method callback, so a lambda can be passed wherever a request needs one.
 */
package org.telegram.tgnet;

/**
 * Called with the answer to a request, or with the server's error, on the network thread.
 */
public interface RequestDelegate {
    void run(TLObject response, TLRPC.TL_error error);
}
