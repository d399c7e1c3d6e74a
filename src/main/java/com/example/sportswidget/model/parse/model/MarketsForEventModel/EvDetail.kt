/*
 * Wraps only EvDetailAttributes, giving EvDetail the same attributes-object shape as its sibling
 * types.
 */
package com.example.sportswidget.model.parse.model.MarketsForEventModel

data class EvDetail(
    val attributes: EvDetailAttributes
)
