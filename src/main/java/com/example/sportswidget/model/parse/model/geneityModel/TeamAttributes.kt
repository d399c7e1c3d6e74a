/*
 * Holds four non-null String fields; team_id and team_order are text, not numbers.
 */
package com.example.sportswidget.model.parse.model.geneityModel

data class TeamAttributes(
    val name: String,
    val short_name: String,
    val team_id: String,
    val team_order: String
)
