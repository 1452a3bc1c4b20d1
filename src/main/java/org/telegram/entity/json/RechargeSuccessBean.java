package org.telegram.entity.json;

/**
 * Payload of the wallet push "recharge finished"; the wallet only reloads its balance on it.
 */
public class RechargeSuccessBean {
}
