/*
 * Wraps a fetched ExtraCode as a sealed result with a Success case.
 */
package com.galridex.remote.assetsCaliente.extraCode

import com.galridex.data.extraCode.ExtraCode

sealed class ExtraCodeResult {
    data class Success(val data: ExtraCode) : ExtraCodeResult()
}
