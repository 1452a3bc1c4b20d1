/*
 * Gives Gson the full generic type DataBean<Any> for parsing open-red-packet responses.
 */
package org.telegram.ui.mvp.transfer.presenter

import com.google.gson.reflect.TypeToken
import org.telegram.entity.json.DataBean

class OpenRedPacketTypeToken : TypeToken<DataBean<Any>>()
