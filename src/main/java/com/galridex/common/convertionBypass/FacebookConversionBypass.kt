package com.galridex.common.convertionBypass

/**
 * The encrypted Facebook ad payload (preference fb_ad_info): data and nonce are hex text.
 */
data class FacebookConversionBypass(val source: Source? = null) {
    data class Source(val data: String? = null, val nonce: String? = null)
}
