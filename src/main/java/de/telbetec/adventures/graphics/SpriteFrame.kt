/*
 * Immutable integer rectangle, given by its origin and size, compared by value.
 */
package de.telbetec.adventures.graphics

data class SpriteFrame(
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int
)
