/*
 * Wraps a repository outcome; Success is the only case and carries the fetched games.
 */
package com.example.sportswidget.model

sealed class RepoResult{
    data class Success(val data: List<CurrentGame>) :RepoResult()
}
