// Stand-in for Huawei Mobile Services (served by no registry): a failed HMS call.
package com.huawei.hms.common;

public class ApiException extends Exception {

    /**
     * Built from a message here; the HMS class is built from a Status.
     */
    public ApiException(String message) {
        super(message);
    }
}
