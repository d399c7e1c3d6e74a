/*
 * Pairs SBTypeAttributes with the list of Ev records it contains.
 */
package com.example.sportswidget.model.parse.model.calienteModel

data class SBType(
    val attributes: SBTypeAttributes,
    val Ev: List<Ev>
)
