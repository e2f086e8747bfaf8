/*
 * Holds the fixed 60-by-60 touch rectangle of the menu button.
 */
package de.telbetec.adventures.graphics

object GameMenuHitRegions {
    val BUTTON = TouchRegion(left = 874f, top = 12f, right = 934f, bottom = 72f)
}
