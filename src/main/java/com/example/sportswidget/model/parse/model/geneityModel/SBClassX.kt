/*
 * Holds a class's attributes together with the single SBType nested under it.
 */
package com.example.sportswidget.model.parse.model.geneityModel

data class SBClassX(
    val attributes: SBClassAttributes,
    val SBType: SBType
)
