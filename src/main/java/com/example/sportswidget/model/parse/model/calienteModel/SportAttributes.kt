/*
 * Three non-null String fields, disporder included, compared by value as a data class.
 */
package com.example.sportswidget.model.parse.model.calienteModel

data class SportAttributes(
    val disporder: String,
    val name: String,
    val sport_code: String
)
