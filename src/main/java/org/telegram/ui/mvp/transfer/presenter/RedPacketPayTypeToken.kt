/*
 * Keeps OrderIdBean as DataBean's generic argument so Gson can type pay responses.
 */
package org.telegram.ui.mvp.transfer.presenter

import com.google.gson.reflect.TypeToken
import org.telegram.entity.json.DataBean
import org.telegram.entity.json.OrderIdBean

class RedPacketPayTypeToken : TypeToken<DataBean<OrderIdBean>>()
