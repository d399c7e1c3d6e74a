package com.example.sportswidget.model.parse.model.calienteModel

/**
 * Holds nothing but attributes, so all stream fields live in AttributesXXXXXX.
 */
data class Stream(
    val attributes: AttributesXXXXXX
)
