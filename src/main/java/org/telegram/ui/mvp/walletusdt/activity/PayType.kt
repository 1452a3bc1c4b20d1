/*
 * Kinds of payment method the add or edit screen can be opened for.
 */
package org.telegram.ui.mvp.walletusdt.activity

enum class PayType {
    WX, BANK, ALIPAY
}
