package com.galridex

/**
 * A LiveData state: the value (NEXT), a request under way (LOADING) or a failure with its message
 * (ERROR).
 */
data class Resource<out T>(val status: ResourceState, val data: T?, val message: String?) {

    enum class ResourceState { NEXT, LOADING, ERROR }

    companion object {
        fun <T> next(data: T?): Resource<T> = Resource(ResourceState.NEXT, data, null)

        fun <T> loading(): Resource<T> = Resource(ResourceState.LOADING, null, null)

        fun <T> error(message: String?): Resource<T> = Resource(ResourceState.ERROR, null, message)
    }
}
