/*
 * Wraps an event detail, whose only field is its EvDetailAttributes.
 */
package com.example.sportswidget.model.parse.model.calienteModel

data class EvDetail(
    val attributes: EvDetailAttributes
)
