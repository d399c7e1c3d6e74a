/*
 * Adapts a one-argument function into a LiveData Observer that calls the function with each new
 * value.
 */
package com.galridex.nativeLogin.ui.login

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: Function1<T,Unit>) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) {
        this.function.invoke(value)
    }

    /**
     * Equality and hash follow the wrapped function, so two wrappers around the same function
     * count as one observer.
     */
    override fun equals(other: Any?): Boolean {
        return(
                other is Observer<*> && other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()
                )
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

}
