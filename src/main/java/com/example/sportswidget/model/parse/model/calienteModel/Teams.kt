/*
 * Holds the list of Team entries that Ev reaches through its Teams field.
 */
package com.example.sportswidget.model.parse.model.calienteModel

data class Teams(
    val Team: List<Team>
)
