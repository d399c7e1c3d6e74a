/*
 * Sets Firebase Remote Config's minimum fetch interval to ten seconds when applied to a settings
 * builder.
 */
package com.galridex.nativeLogin.ui.login

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

internal object MinimumFetchIntervalSettings: Function1<FirebaseRemoteConfigSettings.Builder,Unit>{
override fun invoke(fbRemoteConfigSettings: FirebaseRemoteConfigSettings.Builder) {
    fbRemoteConfigSettings.minimumFetchIntervalInSeconds = 10
}
}
