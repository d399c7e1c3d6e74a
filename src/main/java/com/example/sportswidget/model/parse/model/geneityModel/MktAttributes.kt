/*
 * Holds one market's attributes as raw text, without parsing.
 */
package com.example.sportswidget.model.parse.model.geneityModel

/**
 * As a data class, its equality, hashCode and copy cover all thirteen non-null String fields,
 * including the flags and disporder.
 */
data class MktAttributes(
    val allow_cash_out: String,
    val allow_cash_out_inplay: String,
    val allow_cash_out_pre_ev: String,
    val displayed: String,
    val disporder: String,
    val inplay_avail: String,
    val lp_avail: String,
    val mkt_id: String,
    val mkt_sort: String,
    val mkt_sort_name: String,
    val name: String,
    val sp_avail: String,
    val status: String
)
