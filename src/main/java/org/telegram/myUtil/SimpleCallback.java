/*
 * A callback with no arguments and no result, used for simple notifications.
 */
package org.telegram.myUtil;

public interface SimpleCallback {
    void callback();
}
