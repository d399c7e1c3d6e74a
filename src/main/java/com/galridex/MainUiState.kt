/*
 * Holds one immutable snapshot of screen state as boolean flags, strings and a string list, each
 * with a default, so calling the constructor with no arguments gives the starting state.
 */
package com.galridex

/**
 * As a data class, it is updated through copy() and compared field by field; every default is
 * false or empty except fadeOnce, which starts true.
 */
data class MainUiState(
    val launchNativeLogin: Boolean = false,
    val nativeLoginCallBeforePageLoad: Boolean = false,
    val isLogin: Boolean = false,
    val launchUrbanAirship: Boolean = false,
    val isLocationCorrect: Boolean = false,
    val isPageLoadFinish: Boolean = false,
    val hideSplashScreen: Boolean = false,
    val lunchVerification: Boolean = false,
    val calledMethodVerification: String = "",
    val toastMessage: String = "",
    val checkFbLoginStatus: Boolean = false,
    val doFbRegistration: Boolean = false,
    val doFbLogin: List<String> = emptyList(),
    val injectJs: String = "",
    val registerConversion: Boolean = false,
    val networkError: Boolean = false,
    val crossSellMenu: Boolean = false,
    val launchGpsLocation: Boolean = false,
    val fadeOnce: Boolean = true,
    val reloadApp: Boolean = false
)
