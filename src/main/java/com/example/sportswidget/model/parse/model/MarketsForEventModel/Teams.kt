/*
 * Holds the Team list for one Ev, with the property named the same as its element type.
 */
package com.example.sportswidget.model.parse.model.MarketsForEventModel

data class Teams(
    val Team: List<Team>
)
