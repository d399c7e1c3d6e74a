/*
 * Pairs SportAttributes with one SBClass, so each sport nests one class.
 */
package com.example.sportswidget.model.parse.model.calienteModel

data class Sport(
    val attributes: SportAttributes,
    val SBClass: SBClass
)
