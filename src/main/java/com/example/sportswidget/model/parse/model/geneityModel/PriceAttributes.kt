/*
 * Keeps all six price fields as non-null Strings, so any numeric use needs parsing.
 */
package com.example.sportswidget.model.parse.model.geneityModel

data class PriceAttributes(
    val bet_ref: String,
    val dec_prc: String,
    val frac_prc: String,
    val last_change: String,
    val prc_type: String,
    val us_prc: String
)
