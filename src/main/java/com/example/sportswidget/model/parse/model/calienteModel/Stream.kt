package com.example.sportswidget.model.parse.model.calienteModel

/**
 * Holds nothing but attributes, so all stream fields live in StreamAttributes.
 */
data class Stream(
    val attributes: StreamAttributes
)
