/*
 * Pairs MktAttributes with a list of Seln entries; equality compares both.
 */
package com.example.sportswidget.model.parse.model.geneityModel

data class Mkt(
    val attributes: MktAttributes,
    val Seln: List<Seln>
)
