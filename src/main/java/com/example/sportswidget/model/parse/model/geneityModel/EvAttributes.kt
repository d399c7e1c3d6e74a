/*
 * Holds one event's attributes. Every field, including mkt_count, start_time and the
 * allow_cash_out values, is a String, so callers must parse any number, flag or time themselves.
 */
package com.example.sportswidget.model.parse.model.geneityModel

data class EvAttributes(
    val allow_cash_out: String,
    val allow_cash_out_inplay: String,
    val allow_cash_out_pre_ev: String,
    val disporder: String,
    val ev_id: String,
    val ev_timezone: String,
    val inplay_allowed: String,
    val inplay_now: String,
    val mkt_count: String,
    val name: String,
    val start_time: String,
    val status: String,
    val suspend_at: String,
    val virtual: String
)
