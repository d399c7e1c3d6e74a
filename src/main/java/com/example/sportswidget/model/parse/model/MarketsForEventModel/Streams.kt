/*
 * Declares Streams with no properties, and as a plain class its equality uses identity.
 */
package com.example.sportswidget.model.parse.model.MarketsForEventModel

class Streams
