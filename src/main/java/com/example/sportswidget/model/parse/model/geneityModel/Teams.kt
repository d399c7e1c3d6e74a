/*
 * Holds the list of Team entries as its only property.
 */
package com.example.sportswidget.model.parse.model.geneityModel

data class Teams(
    val Team: List<Team>
)
