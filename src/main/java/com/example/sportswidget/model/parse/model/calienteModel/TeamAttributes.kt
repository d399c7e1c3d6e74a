/*
 * Stores a team's name, short name, id and order, each as a String.
 */
package com.example.sportswidget.model.parse.model.calienteModel

data class TeamAttributes(
    val name: String,
    val short_name: String,
    val team_id: String,
    val team_order: String
)
