/*
 * Suspend source of the extraCode config, where null means no config.
 */
package com.galridex.remote.assetsCaliente.extraCode

import com.galridex.data.extraCode.ExtraCode

interface ExtraCodeRepository {
    suspend fun getData(): ExtraCode?
}
