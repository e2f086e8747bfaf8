package de.telbetec.adventures.graphics

/**
 * Tints are packed ARGB Ints, with alpha in the top byte.
 */
data class WorldPalette(
    val id: String,
    val skyTop: Int,
    val skyLower: Int,
    val horizon: Int
)
