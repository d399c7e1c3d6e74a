/*
 * Wraps a team, whose name, ids and order live in TeamAttributes.
 */
package com.example.sportswidget.model.parse.model.calienteModel

data class Team(
    val attributes: TeamAttributes
)
