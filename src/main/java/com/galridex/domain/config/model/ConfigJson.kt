package com.galridex.domain.config.model

/**
 * The remote-config value NativeRegFormConfig, as far as the app reads it through Moshi.
 */
data class ConfigJson(val data: Data?)

data class Data(val promotion: Promotion?, val registerFormV2: RegisterFormV2?)

data class Promotion(val assets: Assets?)

data class Assets(val imgUrl: String?)
