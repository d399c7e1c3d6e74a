/*
 * Wraps PriceAttributes, and each Seln holds exactly one Price rather than a list.
 */
package com.example.sportswidget.model.parse.model.MarketsForEventModel

data class Price(
    val attributes: PriceAttributes
)
