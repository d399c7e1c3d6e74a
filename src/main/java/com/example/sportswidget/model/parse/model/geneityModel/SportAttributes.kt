/*
 * Holds sport_code, name, disporder and allow_cash_out, each kept as a String.
 */
package com.example.sportswidget.model.parse.model.geneityModel

data class SportAttributes(
    val allow_cash_out: String,
    val disporder: String,
    val name: String,
    val sport_code: String
)
