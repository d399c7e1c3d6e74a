/*
 * Two String fields; data class supplies equals, hashCode, copy and toString.
 */
package com.example.sportswidget.model.parse.model.calienteModel

data class EvDetailAttributes(
    val bg_match_id: String,
    val br_match_id: String
)
