/*
 * Pairs Attributes with a list of Sport entries; neither field is nullable.
 */
package com.example.sportswidget.model.parse.model.geneityModel

data class GeneityModel(
    val attributes: Attributes,
    val Sport: List<Sport>
)
