/*
 * Roots the nested tree, reaching Ev through Sport, SBClass and SBType, which hold one of each.
 */
package com.example.sportswidget.model.parse.model.MarketsForEventModel

data class getAllMarketsForEvent(
    val attributes: Attributes,
    val Sport: Sport
)
