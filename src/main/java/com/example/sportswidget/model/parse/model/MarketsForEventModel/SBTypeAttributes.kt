package com.example.sportswidget.model.parse.model.MarketsForEventModel

/**
 * sb_type_id - ID типа
 * disporder - порядок отображения
 * name - название
 */
data class SBTypeAttributes(
    val disporder: String,
    val name: String,
    val sb_type_id: String
)
