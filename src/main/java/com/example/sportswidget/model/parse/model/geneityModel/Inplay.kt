package com.example.sportswidget.model.parse.model.geneityModel

/**
 * This wrapper holds only attributes, so every in-play value lives in InplayAttributes.
 */
data class Inplay(
    val attributes: InplayAttributes
)
