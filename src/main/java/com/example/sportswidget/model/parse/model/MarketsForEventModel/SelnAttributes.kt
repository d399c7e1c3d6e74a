/*
 * Holds seven selection attributes, each a non-null String, compared field by field through data
 * class equality.
 */
package com.example.sportswidget.model.parse.model.MarketsForEventModel

data class SelnAttributes(
    val disporder: String,
    val handicap: String,
    val name: String,
    val seln_id: String,
    val seln_sort: String,
    val status: String,
    val team_id: String
)
