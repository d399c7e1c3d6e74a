/*
 * Contract for supplying the parsed ConfigJson as an RxJava Flowable stream.
 */
package com.galridex.domain.config.repository

import com.galridex.domain.config.model.ConfigJson
import io.reactivex.Flowable

interface ConfigRepository {

    fun getConfigFirebase(): Flowable<ConfigJson>

}
