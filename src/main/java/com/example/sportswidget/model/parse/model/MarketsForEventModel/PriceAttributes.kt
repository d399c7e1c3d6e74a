/*
 * Holds six price attributes as non-null Strings; any numeric use needs explicit conversion by the
 * caller.
 */
package com.example.sportswidget.model.parse.model.MarketsForEventModel

data class PriceAttributes(
    val bet_ref: String,
    val dec_prc: String,
    val frac_prc: String,
    val last_change: String,
    val prc_type: String,
    val us_prc: String
)
