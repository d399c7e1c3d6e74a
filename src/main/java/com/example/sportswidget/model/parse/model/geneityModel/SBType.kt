/*
 * Holds a type's attributes and the list of Ev entries under it.
 */
package com.example.sportswidget.model.parse.model.geneityModel

data class SBType(
    val attributes: SBTypeAttributes,
    val Ev: List<Ev>
)
