/*
 * Pairs an item's attributes with the single Sport nested beneath it.
 */
package com.example.sportswidget.model.parse.model.calienteModel

data class LigaMXModelItem(
    val attributes: Attributes,
    val Sport: Sport
)
