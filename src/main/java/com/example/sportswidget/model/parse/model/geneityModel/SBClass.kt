/*
 * Wraps one SBClassX in a property that shares the class name, SBClass.
 */
package com.example.sportswidget.model.parse.model.geneityModel

data class SBClass(
    val SBClass: SBClassX
)
