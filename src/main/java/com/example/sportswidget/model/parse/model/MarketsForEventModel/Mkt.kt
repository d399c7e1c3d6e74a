/*
 * Pairs MktAttributes with its Seln list, and nothing in the type rules out an empty list.
 */
package com.example.sportswidget.model.parse.model.MarketsForEventModel

data class Mkt(
    val attributes: MktAttributes,
    val Seln: List<Seln>
)
