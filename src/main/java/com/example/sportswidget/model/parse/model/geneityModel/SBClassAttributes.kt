/*
 * Holds disporder, name and sb_class_id as strings; sorting disporder as text puts "10" before
 * "9".
 */
package com.example.sportswidget.model.parse.model.geneityModel

data class SBClassAttributes(
    val disporder: String,
    val name: String,
    val sb_class_id: String
)
