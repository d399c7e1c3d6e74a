/*
 * Pairs a selection's attributes with its one Price.
 */
package com.example.sportswidget.model.parse.model.geneityModel

data class Seln(
    val attributes: SelnAttributes,
    val Price: Price
)
