/*
 * Links SBTypeAttributes to exactly one Ev, so each SBType reaches a single Ev.
 */
package com.example.sportswidget.model.parse.model.MarketsForEventModel

data class SBType(
    val attributes: SBTypeAttributes,
    val Ev: Ev
)
