package org.telegram.ui.mvp.walletusdt.activity

/**
 * One currency row: icon, label, rate key, rate value, saved-choice flag.
 */
class CoinBean(val res: Int, val name: String, val symbol: String, val rate: String, val select: Boolean)
