package com.example.sportswidget.model.parse.model.geneityModel

/**
 * This wrapper has one field, so Price equality is exactly equality of its AttributesXXXXXXXX.
 */
data class Price(
    val attributes: AttributesXXXXXXXX
)
