/*
 * Fetches a TrackerModel from Koin's root scope on each invocation, using the stored qualifier and
 * parameters.
 */
package com.galridex.nativeLogin.ui.login

import android.content.ComponentCallbacks
import com.galridex.domain.register.model.TrackerModel
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@Suppress("OPT_IN_USAGE_ERROR")
class TrackerModelProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<TrackerModel>{
    /**
     * Each call looks it up again, and the Koin declaration decides whether the same instance
     * comes back.
     */
    override operator fun invoke()=callbacks.getKoin()
        .scopeRegistry.rootScope.get<TrackerModel>(TrackerModel::class, qualifier, parameters)

}
