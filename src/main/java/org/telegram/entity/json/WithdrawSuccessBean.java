package org.telegram.entity.json;

/**
 * Payload of the wallet push "withdrawal finished"; the wallet only reloads its balance on it.
 */
public class WithdrawSuccessBean {
}
