/*
 * Pairs a sport's attributes with its one nested SBClass.
 */
package com.example.sportswidget.model.parse.model.geneityModel

data class Sport(
    val attributes: SportAttributes,
    val SBClass: SBClass
)
