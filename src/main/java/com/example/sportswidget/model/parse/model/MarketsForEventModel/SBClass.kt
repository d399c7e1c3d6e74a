/*
 * Links SBClassAttributes to a single SBType, one step in the chain from Sport down to Ev.
 */
package com.example.sportswidget.model.parse.model.MarketsForEventModel

data class SBClass(
    val attributes: SBClassAttributes,
    val SBType: SBType
)
