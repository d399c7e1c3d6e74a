/*
 * Wraps a team's attributes as its only property.
 */
package com.example.sportswidget.model.parse.model.geneityModel

data class Team(
    val attributes: TeamAttributes
)
