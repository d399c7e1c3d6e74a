package com.example.sportswidget.model.parse.model.geneityModel

/**
 * This wrapper has one field, so Price equality is exactly equality of its PriceAttributes.
 */
data class Price(
    val attributes: PriceAttributes
)
