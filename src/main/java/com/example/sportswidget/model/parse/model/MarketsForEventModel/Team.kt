/*
 * Wraps TeamAttributes, and Teams collects these instances into a single list.
 */
package com.example.sportswidget.model.parse.model.MarketsForEventModel

data class Team(
    val attributes: TeamAttributes
)
