/*
 * Immutable record of ten String fields; even count-like values such as mkt_count are kept as
 * unparsed Strings.
 */
package com.example.sportswidget.model.parse.model.calienteModel

data class EvAttributes(
    val disporder: String,
    val ev_id: String,
    val ev_timezone: String,
    val inplay_allowed: String,
    val inplay_now: String,
    val mkt_count: String,
    val name: String,
    val start_time: String,
    val status: String,
    val virtual: String
)
