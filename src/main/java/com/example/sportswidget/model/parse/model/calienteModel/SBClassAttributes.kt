package com.example.sportswidget.model.parse.model.calienteModel

/**
 * Same shape as SportAttributes, but carries sb_class_id in place of sport_code.
 */
data class SBClassAttributes(
    val disporder: String,
    val name: String,
    val sb_class_id: String
)
