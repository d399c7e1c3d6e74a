package com.example.sportswidget.model.parse.model.calienteModel

/**
 * Differs from SBClassAttributes only by holding sb_type_id instead of sb_class_id.
 */
data class SBTypeAttributes(
    val disporder: String,
    val name: String,
    val sb_type_id: String
)
