/*
 * Declares an empty class with no properties or members.
 */
package com.example.sportswidget.model.parse.model.geneityModel

class Streams
