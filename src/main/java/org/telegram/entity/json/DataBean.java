/*
 * A generic envelope whose payload type T is fixed by the code that parses it; fields are public
 * and also have getters.
 */
package org.telegram.entity.json;

/**
 * Envelope of the JSON texts that the wallet and SMS answers carry: code 20000 is success, msg the
 * server's message, data the payload.
 */
public class DataBean<T> {

    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
