/*
 * Declares one suspending fetch whose outcome arrives through a callback instead of a return
 * value.
 */
package com.example.sportswidget.network

import com.example.sportswidget.model.RepoResult

interface Repository {
    suspend fun getData(callback: (RepoResult) -> Unit)
}
