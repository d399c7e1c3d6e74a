package com.galridex.remote.forgotPassword

import okhttp3.ResponseBody

/**
 * Outcome of a password call: the raw answer, or the exception of a failed call.
 */
sealed class result {
    data class Success(val data: ResponseBody?) : result()
    data class Error(val exception: Exception) : result()
}
