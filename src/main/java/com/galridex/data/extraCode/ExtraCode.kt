package com.galridex.data.extraCode

/**
 * The page scripts of extraCode.json, each stored under the preference of the same name.
 */
data class ExtraCode(
    val interface_handler: String?,
    val inbox_android: String?,
    val cross_sell_menu: String?,
    val use_native_login: String?,
    val use_native_reg_form: String?
)
