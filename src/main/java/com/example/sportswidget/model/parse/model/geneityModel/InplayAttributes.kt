/*
 * Holds one set of in-play attributes exactly as text, with no parsing or checks.
 */
package com.example.sportswidget.model.parse.model.geneityModel

/**
 * All fields are non-null Strings, so numeric-looking values such as inplay_secs stay text until
 * callers convert them.
 */
data class InplayAttributes(
    val clock_mode: String,
    val clock_status: String,
    val correct_at: String,
    val extra_period_length: String,
    val inplay_period: String,
    val inplay_period_finished: String,
    val inplay_period_name: String,
    val inplay_period_name_short: String,
    val inplay_period_num: String,
    val inplay_secs: String,
    val num_extra_periods: String,
    val num_periods: String,
    val period_length: String,
    val score_string: String,
    val scoring_system: String
)
