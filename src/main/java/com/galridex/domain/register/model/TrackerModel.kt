package com.galridex.domain.register.model

/**
 * Affiliate-tracking payload sent with each login and registration step.
 */
data class TrackerModel(
    val member: String = "app",
    val channel: String = "android",
    val var1: String = "native",
    val var2: String = "",
    val tab: String = "",
    val var8: String = "",
    val var10: String = "",
    val var6: String = ""
)
