/*
 * Holds five non-null String fields; disporder and seln_sort are text, not numbers.
 */
package com.example.sportswidget.model.parse.model.geneityModel

data class SelnAttributes(
    val disporder: String,
    val name: String,
    val seln_id: String,
    val seln_sort: String,
    val status: String
)
