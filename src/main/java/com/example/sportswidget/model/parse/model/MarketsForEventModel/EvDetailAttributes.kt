package com.example.sportswidget.model.parse.model.MarketsForEventModel

/**
 * bg_match_id - ID матча (bg)
 * br_match_id - ID матча (br)
 */
data class EvDetailAttributes(
    val bg_match_id: String,
    val br_match_id: String,
)
