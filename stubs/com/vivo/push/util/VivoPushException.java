// Stand-in for the vivo push SDK (served by no registry): a failed initialisation.
package com.vivo.push.util;

public class VivoPushException extends Exception {

    public VivoPushException(String message) {
        super(message);
    }
}
