package com.galridex.common.convertionBypass

/**
 * The decrypted ad, whose values go into the tracking link.
 */
data class DecryptedAd(
    val adgroupName: String? = null,
    val adgroupId: String? = null,
    val adId: String? = null
)
