/*
 * Same shape as SBClassAttributes, but identified by sb_type_id, all fields plain strings.
 */
package com.example.sportswidget.model.parse.model.geneityModel

data class SBTypeAttributes(
    val disporder: String,
    val name: String,
    val sb_type_id: String
)
