package com.galridex

object Constants {
    /**
     * Remote config younger than this (12 hours) is used without fetching the promo offer again.
     */
    const val PROMO_OFFER_EXPIRE_SECONDS: Long = 43200
}
