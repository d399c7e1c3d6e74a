/*
 * Holds four team attributes as non-null Strings, with team_order also kept as text.
 */
package com.example.sportswidget.model.parse.model.MarketsForEventModel

data class TeamAttributes(
    val name: String,
    val short_name: String,
    val team_id: String,
    val team_order: String
)
