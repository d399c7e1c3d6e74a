/*
 * Pairs SelnAttributes with one Price, and data-class equality compares both fields together.
 */
package com.example.sportswidget.model.parse.model.MarketsForEventModel

data class Seln(
    val attributes: SelnAttributes,
    val Price: Price
)
