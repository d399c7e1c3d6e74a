package com.galridex.common

import android.content.Context
import com.galridex.preference.UserPreferences
import com.galridex.remote.assetsCaliente.extraCode.ExtraCodeRepo

/***
 * fetches extraCode.json and stores its page scripts for the WebViewClients; a failed fetch leaves
 * the stored ones
 */
suspend fun setExtraData(context: Context) {
    ExtraCodeRepo().getData()?.let {
        UserPreferences.setEventId(context, "interface_handler", it.interface_handler)
        UserPreferences.setEventId(context, "inbox_android", it.inbox_android)
        UserPreferences.setEventId(context, "cross_sell_menu", it.cross_sell_menu)
        UserPreferences.setEventId(context, "use_native_login", it.use_native_login)
        UserPreferences.setEventId(context, "use_native_reg_form", it.use_native_reg_form)
    }
}
