/*
 * A LigaMXModelItem list that inherits every mutable ArrayList operation unchanged.
 */
package com.example.sportswidget.model.parse.model.calienteModel

class LigaMXModel : ArrayList<LigaMXModelItem>()
