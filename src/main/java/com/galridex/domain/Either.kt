package com.galridex.domain

/**
 * The result of a use case: Left holds the failure, Right the value. Both sides are covariant, so
 * Left(failure) and Right(value) fit any Either<Failure, T>.
 */
sealed class Either<out L, out R> {
    data class Left<out L>(val value: L) : Either<L, Nothing>()
    data class Right<out R>(val value: R) : Either<Nothing, R>()

    fun <T> fold(fnL: (L) -> T, fnR: (R) -> T): T = when (this) {
        is Left -> fnL(value)
        is Right -> fnR(value)
    }
}
