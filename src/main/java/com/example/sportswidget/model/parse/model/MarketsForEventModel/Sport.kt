/*
 * Links SportAttributes to one SBClass, the level directly below getAllMarketsForEvent.
 */
package com.example.sportswidget.model.parse.model.MarketsForEventModel

data class Sport(
    val attributes: SportAttributes,
    val SBClass: SBClass
)
