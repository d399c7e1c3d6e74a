package com.galridex.domain

sealed class Failure {
    /**
     * Base of each use case's own failure. Subclasses declare their own `error`, so the exception
     * is exposed here under another name.
     */
    abstract class FeatureFailure(val exception: Exception) : Failure()
}
