/*
 * Two strings, both empty by default, so an unset value reads as empty.
 */
package org.telegram.entity.json;

/**
 * Bank found from a card number: its name and the area of the issuing branch.
 */
public class BankInfoBean {

    public String formatBankName = "";
    public String area = "";
}
