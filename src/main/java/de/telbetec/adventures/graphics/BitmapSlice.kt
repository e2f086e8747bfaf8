/*
 * Pairs the source frame of a slice with its destination frame.
 */
package de.telbetec.adventures.graphics

data class BitmapSlice(
    val source: SpriteFrame,
    val destination: SpriteFrame,
)
