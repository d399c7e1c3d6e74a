/*
 * Pairs SBClassAttributes with exactly one SBType, the next nesting level down.
 */
package com.example.sportswidget.model.parse.model.calienteModel

data class SBClass(
    val attributes: SBClassAttributes,
    val SBType: SBType
)
