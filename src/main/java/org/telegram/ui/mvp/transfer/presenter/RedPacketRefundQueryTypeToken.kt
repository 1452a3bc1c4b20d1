/*
 * Captures DataBean<RefundBackBean> as a Type so Gson builds RefundBackBean for the data field.
 */
package org.telegram.ui.mvp.transfer.presenter

import com.google.gson.reflect.TypeToken
import org.telegram.entity.json.DataBean
import org.telegram.entity.json.RefundBackBean

class RedPacketRefundQueryTypeToken : TypeToken<DataBean<RefundBackBean>>()
