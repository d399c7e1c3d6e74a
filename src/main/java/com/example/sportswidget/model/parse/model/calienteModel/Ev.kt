/*
 * Groups one event's attributes, detail, streams and teams into a single immutable record.
 */
package com.example.sportswidget.model.parse.model.calienteModel

data class Ev(
    val attributes: EvAttributes,
    val EvDetail: EvDetail,
    val Streams: Streams,
    val Teams: Teams
)
