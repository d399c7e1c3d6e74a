package com.example.sportswidget.model.parse.model.MarketsForEventModel

/**
 * sb_class_id - ID класса
 * disporder -  порядок показа
 * name -  название
 */
data class SBClassAttributes(
    val disporder: String,
    val name: String,
    val sb_class_id: String
)
