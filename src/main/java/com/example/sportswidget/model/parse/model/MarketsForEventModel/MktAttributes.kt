/*
 * Holds thirteen market attributes, each a non-null String; the data class derives equals,
 * hashCode, copy and toString from all thirteen.
 */
package com.example.sportswidget.model.parse.model.MarketsForEventModel

data class MktAttributes(
    val disporder: String,
    val fc_avail: String,
    val handicap: String,
    val inplay_avail: String,
    val lp_avail: String,
    val mkt_extra: String,
    val mkt_id: String,
    val mkt_sort: String,
    val mkt_sort_name: String,
    val name: String,
    val sp_avail: String,
    val status: String,
    val tc_avail: String
)
