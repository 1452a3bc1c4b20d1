/*
 * The balance is text defaulting to "0", and the other strings default to empty, so an unset
 * account reads as empty. Only id has a getter.
 */
package org.telegram.entity.json;

/**
 * USDT wallet account: balance (decimal text), deposit address, real name, and whether a pay
 * password is set.
 */
public class UserInfoBean {

    public long id;
    public String balance = "0";
    public String addr = "";
    public String realname = "";
    public boolean isSetPwd;

    public long getId() {
        return id;
    }
}
