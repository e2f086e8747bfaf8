/*
 * Horizontal screen span of one background tile, and whether it is flipped.
 */
package de.telbetec.adventures.graphics

data class ParallaxTile(
    val left: Int,
    val right: Int,
    val mirrored: Boolean,
)
