/*
 * Holds the token exactly as received; nothing here checks or changes it.
 */
package org.telegram.entity.json;

/**
 * Answer to an SMS code request: the token that the verification step sends back.
 */
public class SmsBean {

    public String token;

    public String getToken() {
        return token;
    }
}
