package com.example.sportswidget.model.parse.model.MarketsForEventModel

/**
 * описание кода спорта
 * disporder - порядок
 * name - название
 * sport_code - код спорта
 */
data class SportAttributes(
    val disporder: String,
    val name: String,
    val sport_code: String
)
