/*
 * Supplies Gson with the WalletRedPacketDB type used to parse the receive list.
 */
package org.telegram.ui.mvp.transfer.presenter

import com.google.gson.reflect.TypeToken
import org.telegram.entity.json.WalletRedPacketDB

class ReceiveListTypeToken : TypeToken<WalletRedPacketDB>()
